package impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.payment.Region2;
import core.instance.PackageInstanceProvider;

/**
 * The instance of one package (PackageInstanceProvider keeps one a package name): its context, its
 * package name as the identifier, no set region, and as properties the meta-data of the package's
 * application (null for a key it lacks, or where the package is not installed).
 */
public class PackageInstanceImpl extends PackageInstanceProvider {

    private final Context context;
    private final String pkgName;

    public PackageInstanceImpl(Context context, String pkgName) {
        this.context = context;
        this.pkgName = pkgName;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return pkgName;
    }

    @Override
    public Region2 getRegion() {
        return Region2.UNSPECIFIED;
    }

    @Override
    public String getProperty(String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
