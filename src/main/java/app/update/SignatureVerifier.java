/*
 * Checks the app's own signing certificate against an expected fingerprint. The constructor takes
 * a SHA1 digest of the first signing certificate's encoding and stores it in signatureHash as
 * colon-separated uppercase hex. verifySignature then compares that string with expectedSignature
 * after trimming both.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 * apk安全校验
 */
public class SignatureVerifier {
	public String expectedSignature;
	public Context context;
	public String signatureHash;
	public SignatureVerifier(Context context, String expectedSignature) {
		this.context = context;
		this.expectedSignature = expectedSignature;
		// Computed once at construction; every later verifySignature call reuses this value.
		signatureHash = computeSignatureHash();
	}

	public final String toHexColonString(byte b[]) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Integer.toHexString sign-extends negative bytes, so only the last two digits are
			// kept and single digits are zero-padded: 0x0A gives "0A", and -102 gives "ffffff9a",
			// trimmed to "9A".
			String x = Integer.toHexString(b[i]);
			int length = x.length();
			if (length == 1)
				x = "0" + x;
			if (length > 2) {
				x = x.substring(length - 2, length);
			}
			sb.append(x.toUpperCase());
			if (i < b.length - 1)
				sb.append(':');
		}
		return sb.toString();
	}
	
	public boolean verifySignature(){
		boolean ret = false;
		// A null expectedSignature always fails; otherwise the match is exact after trimming, so
		// case and colons must follow the format produced above.
		if(expectedSignature!=null){
			signatureHash = signatureHash.trim();
			expectedSignature = expectedSignature.trim();
			if(signatureHash.equals(expectedSignature)){
				ret = true;
			}
		}
		return ret;
	}

	public String computeSignatureHash() {
		PackageManager pm = context.getPackageManager();
		String packageName = context.getPackageName();
		String signatureHashStr = null;
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName,
					PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(packageInfo == null) return null;
		// Only the first entry of the signatures array is hashed.
		byte[] signatureBytes = packageInfo.signatures[0].toByteArray();

		InputStream input = new ByteArrayInputStream(signatureBytes);
		CertificateFactory cf = null;
		X509Certificate c = null;
		try {
			cf = CertificateFactory.getInstance("X509");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			if(cf != null){
				c = (X509Certificate) cf.generateCertificate(input);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// md.digest runs over c.getEncoded(), the full certificate encoding; the result stays
			// null if the certificate could not be built.
			MessageDigest md = MessageDigest.getInstance("SHA1");
			if(c != null){
				byte[] publicKey = md.digest(c.getEncoded());
				signatureHashStr = toHexColonString(publicKey);
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
		}
		return signatureHashStr;
	}
}
