/*
 * Lists downloaded file kinds with their extensions; toString yields the extension and
 * getTempExtension prefixes it with ".temp", so ZIP gives ".temp.zip".
 */
package app.filetype;

/**
 * 下载成品文件类型
 */
public enum FileType {
    //json文件
    JSON(".json"),
    //zip文件
    ZIP(".zip"),
    ;

    public final String extension;

    FileType(String extension) {
        this.extension = extension;
    }

    public String getTempExtension() {
        return ".temp".concat(extension);
    }

    @Override
    public String toString() {
        return extension;
    }
}
