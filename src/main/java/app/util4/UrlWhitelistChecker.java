/*
 * Decides whether a URL may pass: its host must match a built-in or remotely configured entry, or
 * else the caller's sign must equal HashUtils.hash of the URL plus a fixed suffix. The list is
 * rebuilt on each call, and empty or unparsable URLs give false.
 */
package app.util4;

import android.text.TextUtils;

import app.account2.ServiceConfig;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

//检测url是否在白名单内
public class UrlWhitelistChecker {
   public static boolean isTrustedUrl(String url, String sign){
       if(TextUtils.isEmpty(url))
           return false;
       List<String> whiteList = new ArrayList<>();

       //内置白名单
       whiteList.add(".portal-b.example");
       whiteList.add(".portal-a.example");
       whiteList.add(".cmpassport.com");
       whiteList.add(".10010.com");
       whiteList.add("e.189.cn");

       //线上配置白名单
       if (ServiceConfig.getInstance().getConSource() != null && ServiceConfig.getInstance().getConSource().getGlobalConfig() != null && ServiceConfig.getInstance().getConSource().getGlobalConfig().checkUrlWhitelist != null) {
           whiteList.addAll(ServiceConfig.getInstance().getConSource().getGlobalConfig().checkUrlWhitelist);
       }
       try {
           URI uri = new URI(url);
           // getHost is null for URLs without a server part, such as relative ones; then no entry
           // matches and only the sign can pass the URL.
           String host = uri.getHost();
           boolean validHost = false;
           if (whiteList.size() > 0) {
               for (int i = 0; i < whiteList.size(); i++) {
                   String whitelistItem = whiteList.get(i);
                   if(!TextUtils.isEmpty(host) && matchesHost(host, whitelistItem)) {
                       validHost = true;
                       break;
                   }
               }
           }
           if (validHost) {
               return true;
           } else if (!TextUtils.isEmpty(sign) && sign.equals(HashUtils.hash(url+"_SIGN_SALT"))) {
               return true;
           } else {
               return false;
           }
       }catch (Exception e){
           e.printStackTrace();
       }
       return false;
   }

   private static boolean matchesHost(String host, String whitelistItem) {
       if (TextUtils.isEmpty(whitelistItem)) {
           return false;
       }
       if (host.equals(whitelistItem)) {
           return true;
       }
       if (!host.endsWith(whitelistItem)) {
           return false;
       }
       // Comparison is case-sensitive. A dotted entry matches any host ending with it; an undotted
       // one needs a dot before the suffix: "example.org" matches "api.example.org" (index 3 is
       // '.') but not "myexample.org".
       return whitelistItem.startsWith(".")
               || host.charAt(host.length() - whitelistItem.length() - 1) == '.';
   }
}
