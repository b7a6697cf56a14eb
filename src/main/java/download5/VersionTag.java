/*
 * Plain holder pairing a name and tag with a version code and a priority. It is filled either
 * through the four-argument constructor or through the no-argument one plus setters. No method
 * here compares or orders instances; all fields are public and mutable.
 */
package download5;

public class VersionTag {
    public int versionCode;

    public String name;

    public int priority;

    public String tag;

    public VersionTag(String name, int versionCode, int priority, String tag) {
        this.name = name;
        this.versionCode = versionCode;
        this.priority = priority;
        this.tag = tag;
    }

    public VersionTag() {}


    public int getVersionCode() {
        return versionCode;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    public String getTag() {
        return tag;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
