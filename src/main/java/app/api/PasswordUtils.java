package app.api;

import android.text.TextUtils;

import com.iqiyi.passportsdk.utils.LogUtils2;

public class PasswordUtils {

	public static boolean hasTwoCharKinds(String s){
		boolean result = false;
		int flag =0;
		if(!TextUtils.isEmpty(s)){
			char [] chars=s.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				if(isLetter(chars[i])){
					flag=flag+1;
					break;
				}
			}
			for (int i = 0; i < chars.length; i++) {
				if(isDigit(chars[i])){
					flag=flag+1;
					break;
				}
			}
			if(flag>1){
				result = true;
			}else{
				for (int i = 0; i < chars.length; i++) {
					if(isSpecialChar(chars[i])){
						flag=flag+1;
						break;
					}
				}
				if(flag>1){
					result = true;
				}
			}
		}
		return result;
	}

	public static boolean isLengthInRange(int minCount, int maxCount, String passwd){
		boolean result = false;
		if(!TextUtils.isEmpty(passwd)){
			int passwdLength = passwd.length();
			if(passwdLength >= minCount && passwdLength <= maxCount){
				result = true;
			}
		}
		if(result){
			LogUtils2.log("RegisterHelper", "密码长度正确");
		} else {
			LogUtils2.log("RegisterHelper", "密码必须是6-20位");
		}
		return result;
	}

	public static boolean matchesValidChars(String source){
		if(source.contains("[")){
			source = source.replace("[", "");
			LogUtils2.log("RegisterHelper", "source = "+ source);
		}
		if(source.contains("]")){
			source = source.replace("]", "");
			LogUtils2.log("RegisterHelper", "source = "+ source);
		}
		boolean result = source.matches(""); 
		LogUtils2.log("RegisterHelper","是否是有效字符：" + result);
		return result;
	}

	public static boolean isLetter(char c) {
		String regex = "[a-zA-Z]";
		return (new StringBuilder()).append(c).toString().matches(regex);
	}

	public static boolean isDigit(char c) {
		String regex = "[0-9]";
		if ((new StringBuilder()).append(c).toString().matches(regex)) {
			LogUtils2.log("RegisterHelper", "" + c);
			return true;
		}
		return false;
	}

	public static boolean isUpperCase(char c) {
		String regex = "[A-Z]";
		if ((new StringBuilder()).append(c).toString().matches(regex)) {
			LogUtils2.log("RegisterHelper", "" + c);
			return true;
		}
		return false;
	}

	public static boolean isLowerCase(char c) {
		String regex = "[a-z]";
		if ((new StringBuilder()).append(c).toString().matches(regex)) {
			LogUtils2.log("RegisterHelper", "" + c);
			return true;
		}
		return false;
	}

	public static boolean isSpecialChar(char c) {
		if ("".indexOf(c) != -1) {
			LogUtils2.log("RegisterHelper", "" + c);
			return true;
		}
		return false;
	}

	public static int getPasswordStrength(String passwd) {
		int passwdLength = 0;
		int digitCount = 0; 
		int specialCount = 0; 
		boolean isUpperCase = false;
		boolean isLowerCase = false;
		boolean isDigit = false;
		boolean isSpecialChar = false;
		int passwdScore = 0;
		int alphaScore = 0;
		int digitScore = 0;
		int specialScore = 0;
		int complexScore = 0;
		int strength = 0;

		if (!TextUtils.isEmpty(passwd)) {
			passwdLength = passwd.length();
			if (passwdLength >= 6 && passwdLength <= 10) {
				passwdScore = 5;
			} else if (passwdLength >= 11 && passwdLength <= 15) {
				passwdScore = 10;
			} else if (passwdLength > 15) {
				passwdScore = 25;
			}
			LogUtils2.log("RegisterHelper", "passwdLength = "+ passwdLength +">>passwdScore = " + passwdScore);

			char[] chars = passwd.toCharArray();
			for (char c: chars) {
				if (isLowerCase(c)) {
					isLowerCase = true;
				}
				if (isUpperCase(c)) {
					isUpperCase = true;
				}
				if (isDigit(c)) {
					isDigit = true;
					digitCount++;
				}
				if (isSpecialChar(c)) {
					isSpecialChar = true;
					specialCount++;
				}
			}
			
			if(isLowerCase && isUpperCase){ 
				alphaScore = 20;
			} else if(isLowerCase || isUpperCase){
				alphaScore = 10;
			}
			LogUtils2.log("RegisterHelper", "alphaScore = " + alphaScore);

			if(digitCount == 1 || digitCount == 2){
				digitScore = 10;
			} else if(digitCount >= 3){
				digitScore = 20;
			}
			LogUtils2.log("RegisterHelper", "digitCount = "+ digitCount +">>digitScore = " + digitScore);
			
			if(specialCount == 1){ 
				specialScore = 10;
			} else if(specialCount > 1){ 
				specialScore = 25;
			}
			LogUtils2.log("RegisterHelper", "specialCount = "+ specialCount +">>specialScore = " + specialScore);
			
			if(isDigit){
				if(isLowerCase && isUpperCase){
					if(isSpecialChar){ 
						complexScore = 5;
						LogUtils2.log("RegisterHelper","大小写字母、数字和符号 ");
					}
				} else if(isLowerCase || isUpperCase){
					if(isSpecialChar){ 
						complexScore = 3;
						LogUtils2.log("RegisterHelper","字母、数字和符号 ");
					} else { 
						complexScore = 2;
						LogUtils2.log("RegisterHelper","");
					}
				}
			}
			LogUtils2.log("RegisterHelper", "complementScore = " + complexScore);

			int totalScore = passwdScore + alphaScore + digitScore + specialScore + complexScore;
			LogUtils2.log("RegisterHelper", "totalScore = " + totalScore);
			if(totalScore >= 70){ 
				strength = 3;
			} else if(totalScore <= 40){ 
				strength = 1;
			} else { 
				strength = 2;
			}
			LogUtils2.log("RegisterHelper", "strength = " + strength);
		}
		return strength;
	}
}
