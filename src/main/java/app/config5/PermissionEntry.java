package app.config5;

/**
 * One dangerous permission of the device report and whether the app holds it (1 granted, 0 not).
 */
public final class PermissionEntry {

    public final String permission;
    public final int granted;

    private PermissionEntry(Builder builder) {
        this.permission = builder.permission;
        this.granted = builder.granted;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private String permission;
        private int granted;

        public Builder permission(String permission) {
            this.permission = permission;
            return this;
        }

        public Builder granted(int granted) {
            this.granted = granted;
            return this;
        }

        public PermissionEntry build() {
            return new PermissionEntry(this);
        }
    }
}
