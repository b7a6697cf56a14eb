/*
 * Decides whether the app counts as licensed. A checker installed through setChecker takes
 * precedence; without one, the answer comes from two stored flags, and either being true is
 * enough.
 */
package license;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class LicenseUtils {
	public static LicenseChecker checker;
	/**
	 * 判断是否已经激活
	 */
	public static boolean readLicensedFlag() {
		// The key is read as a boolean first. A ClassCastException means it was stored as a
		// string, which counts only when it is exactly "true"; a second ClassCastException leaves
		// false.
		boolean getmLicensedFlag = false;
	
		try {

			getmLicensedFlag = SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED",
					false);
		} catch (ClassCastException e) {
			ExceptionUtils.printStackTrace(e);
			 try {
				String getmLicensedFlagStr = SharedPreferencesFactory.get(QyContext.getAppContext(), "HAVE_LICENSED",
						"");
				 getmLicensedFlag = "true".equals(getmLicensedFlagStr);
			 } catch (ClassCastException ex) {
				 ExceptionUtils.printStackTrace(ex);
			 }

		}

		return getmLicensedFlag;
	}

	public static boolean readLicensedName(String key) {
		// Uses the same two-step read, from the "LICENSED_NAME" preferences file under the given
		// key, but other runtime exceptions from the first read are also caught and yield false.
		boolean getLicensedName = false;
		try {

			getLicensedName = QyContext.getAppContext().getSharedPreferences("LICENSED_NAME", 0).getBoolean(key,
				false);
		} catch (ClassCastException e) {
			ExceptionUtils.printStackTrace(e);
			try {
				String getLicensedNameStr = QyContext.getAppContext().getSharedPreferences("LICENSED_NAME", 0)
						.getString(key,
								"false");
				getLicensedName = "true".equals(getLicensedNameStr);
			} catch (ClassCastException ex) {
				ExceptionUtils.printStackTrace(ex);
			}
		} catch (RuntimeException e) {
			ExceptionUtils.printStackTrace(e);
		}

		return getLicensedName;
	}

	public static boolean isLicensed(){
		if(checker!=null){
			return checker.check();
		}
		return readLicensedName("HAVE_LICENSED") || readLicensedFlag();
	}

	public static void setChecker(LicenseChecker checker) {
		LicenseUtils.checker = checker;
	}

	/**
	 * 授权检测接口
	 */
	public interface LicenseChecker {
		boolean check();
	}
}
