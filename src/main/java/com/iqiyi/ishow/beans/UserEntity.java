/*
 * Holds a user's profile, levels and status flags as one mutable object, filled either through the
 * public setters or through the nested Builder. The Builder collects values in its own fields.
 * createUserEntity then passes all twenty of them, in a fixed order, to the private constructor,
 * so every field except isEmpty comes from the builder. The public UserEntity(boolean) constructor
 * creates a placeholder that sets only isEmpty and keeps the field defaults.
 */
package com.iqiyi.ishow.beans;

public class UserEntity {
    /**
     * The nine string fields start as empty strings, so an entity from either public constructor
     * returns "" rather than null from these getters until a setter changes them.
     */
    private String uid = "";
    private String ishowId = "";
    private String userPortrait = "";
    private String nickName = "";
    private String shortId = "";
    private String gender = "";
    private String birthday = "";
    private String constellation = "";
    private String location = "";
    /**
     * Set only by the UserEntity(boolean) constructor; entities built through the Builder leave it
     * false.
     */
    private boolean isEmpty;
    private boolean isNew;
    private int userLevel;
    private int charmLevel;
    private boolean isNoble;
    /**
     * Writes the isNoble flag, while the overload below taking a NobleEntity writes the separate
     * noble field, so a boolean argument and an entity argument update different state.
     */
    public void setNoble(boolean noble) {
        isNoble = noble;
    }

    private NobleEntity noble;

    public void setNoble(NobleEntity noble) {
        this.noble = noble;
    }

    private boolean isAnchor;
    private boolean isFzonePresident;
    private MelmetorUser.PullNew pullNew;
    private String userInfoPhone;
    private int isNew8;
    private boolean isNewUserForTask;

    public UserEntity() {
    }

    /**
     * Builds a placeholder whose only non-default value is isEmpty; the other fields keep their
     * initializers, so the initialized strings read as empty and the numbers as zero.
     */
    public UserEntity(boolean isEmpty) {
        this.isEmpty = isEmpty;
    }

    /**
     * Collects values for a UserEntity and returns itself from most setters so calls can be
     * chained. Its string fields have no initializer, so any string not set before
     * createUserEntity reaches the entity as null, replacing the empty-string default.
     */
    public static class Builder {

        private int charmLevel;
        private String uid;
        private String constellation;
        private String birthday;
        private String nickName;
        private String shortId;
        private String location;
        private String ishowId;
        private String userPortrait;
        private boolean isFzonePresident;
        private boolean isAnchor;
        private boolean isNewUserForTask;
        private int isNew8;
        private String userInfoPhone;
        private MelmetorUser.PullNew pullNew;
        private String gender;
        private int userLevel;
        private NobleEntity noble;
        private boolean isNoble;
        private boolean isNew;

        public Builder() {
        }

        /**
         * Passes the collected values by position, so this order must match the private
         * constructor's parameter list. Neighbouring parameters share types (nickName and shortId
         * are both String, for example), so a swap would compile but store values in the wrong
         * fields. Each call creates a new entity, so one builder can produce several.
         */
        public UserEntity createUserEntity() {
            return new UserEntity(isNew, uid, ishowId, userPortrait, nickName,
                    shortId, gender, birthday, constellation, location, userLevel, charmLevel,
                    isNoble, noble,
                    isAnchor, isFzonePresident, pullNew, userInfoPhone, isNew8, isNewUserForTask);
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public Builder setIshowId(String ishowId) {
            this.ishowId = ishowId;
            return this;
        }

        public Builder setUserPortrait(String userPortrait) {
            this.userPortrait = userPortrait;
            return this;
        }

        public Builder setNoble(NobleEntity noble) {
            this.noble = noble;
            return this;
        }

        public Builder setNickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder setShortId(String shortId) {
            this.shortId = shortId;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(String birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setConstellation(String constellation) {
            this.constellation = constellation;
            return this;
        }

        public Builder setLocation(String location) {
            this.location = location;
            return this;
        }

        public Builder setIsAnchor(boolean isAnchor) {
            this.isAnchor = isAnchor;
            return this;
        }

        public Builder setUserInfoPhone(String userInfoPhone) {
            this.userInfoPhone = userInfoPhone;
            return this;
        }

        /**
         * Returns void, unlike the other builder setters, so it cannot sit inside a call chain and
         * must be called as its own statement before createUserEntity.
         */
        public void setPullNew(MelmetorUser.PullNew pullNew) {
            this.pullNew = pullNew;
        }

        public Builder setIsNew8(int isNew8) {
            this.isNew8 = isNew8;
            return this;
        }

        public Builder setNewUserForTask(boolean isNewUserForTask) {
            this.isNewUserForTask = isNewUserForTask;
            return this;
        }

        public Builder setCharmLevel(int charmLevel) {
            this.charmLevel = charmLevel;
            return this;
        }

        public Builder setUserLevel(int level) {
            this.userLevel = level;
            return this;
        }

        public Builder setIsFzonePresident(boolean isFzonePresident) {
            this.isFzonePresident = isFzonePresident;
            return this;
        }

        public Builder setIsNoble(boolean isNoble) {
            this.isNoble = isNoble;
            return this;
        }

        public Builder setIsNew(boolean aNew) {
            isNew = aNew;
            return this;
        }
    }

    /**
     * Copies every argument straight into the matching field with no null or range check; field
     * initializers run first, so a null argument overwrites the empty-string default.
     */
    private UserEntity(boolean isNew,String uid, String ishowId, String userPortrait, String nickName,
                      String shortId, String gender, String birthday, String constellation,
                      String location,int userLevel,int charmLevel, boolean isNoble, NobleEntity noble,
                      boolean isAnchor, boolean isFzonePresident, MelmetorUser.PullNew pullNew,
                      String userInfoPhone, int isNew8, boolean isNewUserForTask) {
        this.isNew =isNew;
        this.uid = uid;
        this.ishowId = ishowId;
        this.userPortrait = userPortrait;
        this.nickName = nickName;
        this.shortId = shortId;
        this.gender = gender;
        this.birthday = birthday;
        this.constellation = constellation;
        this.location = location;
        this.userLevel = userLevel;
        this.charmLevel = charmLevel;
        this.isNoble = isNoble;
        this.noble = noble;
        this.isAnchor = isAnchor;
        this.isFzonePresident = isFzonePresident;
        this.pullNew = pullNew;
        this.userInfoPhone = userInfoPhone;
        this.isNew8 = isNew8;
        this.isNewUserForTask = isNewUserForTask;
    }

    public String getBirthday() {
        return birthday;
    }

    public int getCharmLevel() {
        return charmLevel;
    }

    public String getConstellation() {
        return constellation;
    }

    public String getGender() {
        return gender;
    }

    public int getIsNew8() {
        return isNew8;
    }

    public String getIshowId() {
        return ishowId;
    }

    public String getLocation() {
        return location;
    }

    public String getNickName() {
        return nickName;
    }

    public NobleEntity getNoble() {
        return noble;
    }

    public MelmetorUser.PullNew getPullNew() {
        return pullNew;
    }

    public String getShortId() {
        return shortId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserInfoPhone() {
        return userInfoPhone;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public String getUserPortrait() {
        return userPortrait;
    }

    public boolean isAnchor() {
        return isAnchor;
    }

    /**
     * True only for entities made with UserEntity(true); neither the builder nor any setter here
     * changes it.
     */
    public boolean isEmpty() {
        return isEmpty;
    }

    public boolean isFzonePresident() {
        return isFzonePresident;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isNewUserForTask() {
        return isNewUserForTask;
    }

    /**
     * Returns the boolean flag, not whether getNoble() is non-null; the two are set independently.
     */
    public boolean isNoble() {
        return isNoble;
    }

    /**
     * Plain setters for single fields; unlike the builder, they change this instance in place, so
     * every holder of the reference sees the new value.
     */
    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public void setFzonePresident(boolean fzonePresident) {
        isFzonePresident = fzonePresident;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIshowId(String ishowId) {
        this.ishowId = ishowId;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNewUserForTask(boolean newUserForTask) {
        isNewUserForTask = newUserForTask;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPullNew(MelmetorUser.PullNew pullNew) {
        this.pullNew = pullNew;
    }

    public void setShortId(String shortId) {
        this.shortId = shortId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserInfoPhone(String userInfoPhone) {
        this.userInfoPhone = userInfoPhone;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public void setUserPortrait(String userPortrait) {
        this.userPortrait = userPortrait;
    }


}
