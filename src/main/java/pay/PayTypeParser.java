/*
 * Turns server JSON arrays of payment options into lists of PayType models, with one parser per
 * response shape and parsePayTypes choosing among them by an integer code. Each parser skips
 * non-object entries and, where it applies a filter, entries whose type code fails it
 * (isValidPayType or one of the PayChannels list checks). Fields are copied with the org.json opt
 * defaults, and a parser returns null instead of an empty list when nothing survives. The parsers
 * that use isValidPayType then run selectDefaultChecked and BaseModel.sortItems, the two card
 * parsers go through moveDisabledToEnd, and the account, channel and exchange-ratio parsers keep
 * input order. isValidPayType reads shared state from CashierConfig and PayContext.
 */
package pay;

import java.util.ArrayList;
import java.util.List;

import auth.AuthAppHelper;
import util.StringUtils2;

import app.base4.BaseModel;

import account.model.PayType;

import config.CashierConfig;

import paychannel.ArrayMatcher;

import payment.config.ErrorCodes;
import payment.config.PayChannels;

import org.json.JSONArray;
import org.json.JSONObject;

import tools.UrlEncoder;

import paycore.PayContext;

public class PayTypeParser {
  /** 判断是否有效的payType */
  public static boolean isValidPayType(String payType) {
    // Context-dependent types are rejected only when filtering is enabled and AuthAppHelper does
    // not support the current PayContext context; because of short-circuiting,
    // PayContext.getInstance() is only reached when both earlier checks pass.
    if (CashierConfig.isFilterEnabled() && UrlEncoder.isContextDependentType(payType)
        && !AuthAppHelper.isSupported(PayContext.getInstance().context)) {
      return false;
    }

    // With filtering on, restricted types are rejected whatever the context.
    if (CashierConfig.isFilterEnabled() && UrlEncoder.isRestrictedType(payType)) {
      return false;
    }

    // Any type that ArrayMatcher.containsNonEmpty does not match against ErrorCodes.errorCodes is
    // rejected whatever the filter setting, so that list acts as the allow-list for the camelCase
    // parsers.
    if (!ArrayMatcher.containsNonEmpty(payType, ErrorCodes.errorCodes)) {
      return false;
    }

    // This one literal code is rejected even when it passed every check above.
    if ("378".equals(payType)) {
      return false;
    }

    return true;
  }

  /**
   * Does nothing when either argument is null. payUrl and scanPayUrl fall back to built-in
   * endpoints when the key is absent or JSON null, and fixedPayUrl falls back to an empty string.
   * The URL, agreement and full parsers call it before setting their other fields.
   */
  public static void fillPayUrls(JSONObject json, PayType payType) {
    if (payType == null || json == null)
      return;

    payType.payUrl = json.optString("payUrl",
        "https://pay.example/pay/dopay.action");
    payType.scanPayUrl = json.optString("scanPayUrl",
        "https://pay.example/pay/scan_pay.action?");
    payType.fixedPayUrl = json.optString("fixedPayUrl", "");
  }

  /**
   * Lightest camelCase shape: no URLs or agreement fields are read, and isShow is ignored.
   */
  public static List<PayType> parseBasicPayTypes(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0) {
      return null;
    }

    List<PayType> payTypes = new ArrayList<PayType>();

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      JSONObject item = payTypeJsonArray.optJSONObject(i);
      if (item == null
          || !isValidPayType(item.optString("payType")))
        continue;

      // add key pay type items
      PayType payType = new PayType();

      // Every kept item is marked visible here, unlike the parsers that derive isHide from isShow.
      payType.isHide = "0";

      // optInt and optString without a fallback give 0 and an empty string for missing keys; that
      // empty string is what lets the subPromotion check below switch to balance.
      payType.sort = item.optInt("sort");
      payType.iconUrl = item.optString("icon");
      payType.payType = item.optString("payType");
      payType.name = item.optString("name");
      payType.promotion = item.optString("promotion");
	  payType.checked = item.optString("recommend");
      payType.subPromotion = item.optString("subPromotion");

      if (StringUtils2.isEmpty(payType.subPromotion)) {
        // subPromotion 为空时显示 balance
        payType.subPromotion = item.optString("balance");
      }

      payType.minusFee = item.optInt("minusFee");
      payType.passwordFreeOpened = item.optBoolean("passwordFreeOpened");
      payType.passwordFreeOpenTips = item.optString("passwordFreeOpenTips");

      payTypes.add(payType);
    }

    // Returns null rather than an empty list when every entry was filtered out, so callers must
    // null-check. Otherwise exactly one item is checked before the list is sorted.
    if (payTypes.size() >= 1) {
      return BaseModel.sortItems(selectDefaultChecked(payTypes));
    } else {
      return null;
    }
  }

  /**
   * Like the basic parser, but it fills the pay URLs and agreement fields and honours isShow;
   * minusFee is not read here.
   */
  public static List<PayType> parsePayTypesWithUrls(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    JSONObject item;

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      item = payTypeJsonArray.optJSONObject(i);

      if (item == null
          || !isValidPayType(item.optString("payType")))
        continue;

      PayType payType = new PayType();

      fillPayUrls(item, payType);

      payType.sort = item.optInt("sort", 0);
      payType.iconUrl = item.optString("icon", "");
      payType.promotion = item.optString("promotion", "");
      payType.name = item.optString("name", "");
      payType.payType = item.optString("payType", "");
      payType.checked = item.optString("recommend", "");
      payType.subPromotion = item.optString("subPromotion");

      if (StringUtils2.isEmpty(payType.subPromotion)) {
        payType.subPromotion = item.optString("balance");
      }

      payType.passwordFreeOpened = item.optBoolean("passwordFreeOpened");
      payType.passwordFreeOpenTips = item.optString("passwordFreeOpenTips",
          "");
      payType.dutAgreementName = item.optString("dutAgreementName", "");
      payType.dutAgreementUrl = item.optString("dutAgreementUrl", "");
      payType.dutTips = item.optString("dutTips", "");

      // Only the string "1" shows the item, and optString also turns a JSON number 1 into "1". A
      // missing key, "0" or any other text hides it with isHide "1".
      if ("1".equals(item.optString("isShow", "")))
        payType.isHide = "0";
      else
        payType.isHide = "1";

      payTypes.add(payType);
    }

    if (payTypes.size() >= 1) {
      return BaseModel.sortItems(selectDefaultChecked(payTypes));
    } else {
      return null;
    }
  }

  /**
   * 通用方法，将json解析为账户列表
   */
  public static List<PayType> parseAccountList(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    // No type filter is applied here, so every object entry is kept.
    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      JSONObject item = payTypeJsonArray.optJSONObject(i);
      if (item == null)
        continue;
      // add key pay type items
      PayType payType = new PayType();
      payType.name = item.optString("account_name");
      payType.subPromotion = item.optString("account_sub_name");
      payType.iconUrl = item
          .optString("icon");
      // The boolean selected becomes the "1"/"0" strings the other parsers use. This list skips
      // selectDefaultChecked, so several accounts or none may come back checked.
      payType.checked = item.optBoolean("selected") ? "1" : "0";
      payType.accountId = item.optString("account_id");
      payType.channelCode = item.optString("channel_code");
      payTypes.add(payType);
    }

    if (payTypes.size() >= 1) {
      return payTypes;
    } else {
      return null;
    }
  }

  /**
   * Reads snake_case keys and keeps only types found in PayChannels.allChannels. There is no
   * selectDefaultChecked pass, so is_checked is kept as sent except on disabled items.
   */
  public static List<PayType> parseBalancePayTypes(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      JSONObject item = payTypeJsonArray.optJSONObject(i);
      if (item == null || !isCardPayType(item.optString("pay_type")))
        continue;

      // add key pay type items
      PayType payType = new PayType();

      payType.sort = item.optInt("bySort");
      payType.isHide = item.optString("is_hide");
      payType.subPromotion = item.optString("exPromotion");
      payType.name = item.optString("displayed_name");
      payType.promotion = item.optString("promotion");
      payType.payType = item.optString("pay_type");
      payType.checked = item.optString("is_checked");
      payType.cardId = item.optString("card_id");
      payType.iconUrl = item.optString("icon_url");
      payType.hasOff = item.optBoolean("has_off");

      // off_price counts only when has_off is true; otherwise it is forced to 0 even if the key is
      // present.
      if (payType.hasOff) {
        payType.offPrice = item.optLong("off_price");
      } else {
        payType.offPrice = 0;
      }

      // Any casing of "true" disables the item and unchecks it, so a disabled card never stays
      // checked.
      if ("true".equalsIgnoreCase(item
          .optString("disable"))) {
        payType.disabled = true;
        payType.checked = "0";
      } else {
        payType.disabled = false;
      }

      // Only items built by this parser get itemType 1.
      payType.itemType = 1;

      payTypes.add(payType);
    }

    if (payTypes.size() >= 1) {
      // moveDisabledToEnd also sorts the list, so no separate sort call is needed.
      return moveDisabledToEnd(payTypes);
    } else {
      return null;
    }
  }

  /**
   * Same fields as parsePayTypesWithUrls plus minusFee; parseFullPayTypes reads these and adds
   * actCode and marketingCode.
   */
  public static List<PayType> parsePayTypesWithAgreement(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    JSONObject item;

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      item = payTypeJsonArray.optJSONObject(i);

      if (item == null
          || !isValidPayType(item.optString("payType")))
        continue;

      PayType payType = new PayType();

      fillPayUrls(item, payType);

      payType.sort = item.optInt("sort", 0);
      payType.iconUrl = item.optString("icon", "");
      payType.promotion = item.optString("promotion", "");
      payType.name = item.optString("name", "");
      payType.checked = item.optString("recommend", "");
      payType.payType = item.optString("payType", "");
      payType.subPromotion = item.optString("subPromotion");

      if (StringUtils2.isEmpty(payType.subPromotion)) {
        // subPromotion 为空时显示 balance
        payType.subPromotion = item.optString("balance");
      }
      payType.minusFee = item.optInt("minusFee", 0);
      payType.passwordFreeOpened = item.optBoolean("passwordFreeOpened");
      payType.passwordFreeOpenTips = item.optString("passwordFreeOpenTips",
          "");
      payType.dutAgreementName = item.optString("dutAgreementName", "");
      payType.dutAgreementUrl = item.optString("dutAgreementUrl", "");
      payType.dutTips = item.optString("dutTips", "");

      if ("1".equals(item.optString("isShow", "")))
        payType.isHide = "0";
      else
        payType.isHide = "1";

      payTypes.add(payType);
    }

    if (payTypes.size() >= 1) {
      return BaseModel.sortItems(selectDefaultChecked(payTypes));
    } else {
      return null;
    }
  }

  /**
   * 兼容各种格式
   */
  public static List<PayType> parsePayTypes(
      JSONArray payTypeJsonArray, int type) {
    List<PayType> payTypes = null;
    // Codes map to parsers as 0 full, 1 agreement, 2 URLs, 3 basic, 14 gift, 15 channel, 16
    // balance, 17 exchange ratio and 18 account. Any other code falls to default and returns null,
    // the same result a parser gives for an empty array.
    switch (type) {
    case 0:
      payTypes = parseFullPayTypes(payTypeJsonArray);
      break;

    case 1:
      payTypes = parsePayTypesWithAgreement(payTypeJsonArray);
      break;

    case 2:
      payTypes = parsePayTypesWithUrls(payTypeJsonArray);
      break;

    case 3:
      payTypes = parseBasicPayTypes(payTypeJsonArray);
      break;
    case 14:
      payTypes = parseGiftPayTypes(payTypeJsonArray);
      break;
    case 15:
      payTypes = parseChannelList(payTypeJsonArray);
      break;
    case 16:
      payTypes = parseBalancePayTypes(payTypeJsonArray);
      break;
    case 17:
      payTypes = parseExchangeRatioList(payTypeJsonArray);
      break;
    case 18:
      payTypes = parseAccountList(payTypeJsonArray);
      break;

    default:
      break;
    }

    return payTypes;
  }

  /**
   * 通用方法，将json解析为通道
   */
  public static List<PayType> parseChannelList(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      JSONObject item = payTypeJsonArray.optJSONObject(i);
      // Only types in PayChannels.directPayChannels are kept.
      if (item == null
          || !isAccountPayType(item.optString("pay_type")))
        continue;

      // add key pay type items
      PayType payType = new PayType();

      payType.name = item.optString("channel_name");
      payType.payType = item.optString("pay_type");
      payType.checked = item.optString("checked");
      payType.sort = item.optInt("by_sort");
      payType.cardId = item.optString("card_id");
      payType.iconUrl = item.optString("icon_url");
      payType.accountId = item.optString("account_id");

      // A missing balance becomes -1, so it stays distinct from a real zero. A present but
      // non-numeric value gives 0 from optLong.
      if (item.has("balance")) {
        payType.balance = item.optLong("balance");
      } else {
        payType.balance = -1;
      }
      payType.acctLimit = item.optLong("acctLimit");

      payType.pwdFreePayWarning = item.optString("pwd_free_pay_warning");
      payType.pwdFreeSupported = item.optBoolean("pwd_free_supported");
      payType.pwdFreePayLeftBtn = item.optString("pwd_free_pay_left_btn");
      payType.pwdFreePayRightBtn = item.optString("pwd_free_pay_right_btn");

      // The same values under the names that the recharge pages read (RechargeFragment,
      // PayMethodFragment, PayTypesView, PayTypeViewFactory); no channel is grouped or folded.
      payType.code = payType.payCode = payType.payTypeCode = payType.payType;
      payType.title = payType.name;
      payType.logoUrl = payType.iconUrl;
      payType.cardNo = payType.cardId;
      payType.isDefault = payType.defaultFlag = payType.checked;
      payType.groupFlag = payType.fold = payType.foldFlag = "";

      payTypes.add(payType);
    }

    // Items keep their input order; no default selection or sorting happens here.
    if (payTypes.size() >= 1) {
      return payTypes;
    } else {
      return null;
    }
  }

  /**
   * 通用方法，将json 解析为兑换率
   */
  public static List<PayType> parseExchangeRatioList(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      JSONObject item = payTypeJsonArray.optJSONObject(i);
      // Filters against PayChannels.mobileFeeChannels and reads camelCase keys, unlike the channel
      // parser.
      if (item == null
          || !isExchangePayType(item.optString("payType")))
        continue;

      // add key pay type items
      PayType payType = new PayType();

      payType.payType = item.optString("payType");
      payType.name = item
          .optString("channelName");
      payType.sort = item.optInt("bySort");
      payType.checked = item.optString("checked");
      // The value is read as text and then parsed. An entry with a missing or non-numeric value
      // is skipped.
      try {
        payType.exchangeRatio = Double.valueOf(item.optString("exchargeRatio"));
      } catch (NumberFormatException e) {
        continue;
      }

      payTypes.add(payType);
    }

    if (payTypes.size() >= 1) {
      return payTypes;
    } else {
      return null;
    }
  }

  /**
   * Reads every field the agreement parser reads, plus actCode and marketingCode.
   */
  public static List<PayType> parseFullPayTypes(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    JSONObject item;

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      item = payTypeJsonArray.optJSONObject(i);

      if (item == null
          || !isValidPayType(item.optString("payType")))
        continue;

      PayType payType = new PayType();

      fillPayUrls(item, payType);

      payType.iconUrl = item.optString("icon", "");
      payType.sort = item.optInt("sort", 0);
      payType.name = item.optString("name", "");
      payType.checked = item.optString("recommend", "");
      payType.promotion = item.optString("promotion", "");
      payType.payType = item.optString("payType", "");
      payType.subPromotion = item.optString("subPromotion");

      if (StringUtils2.isEmpty(payType.subPromotion)) {
        // subPromotion 为空时显示 balance
        payType.subPromotion = item.optString("balance");
      }

      payType.minusFee = item.optInt("minusFee", 0);
      payType.passwordFreeOpened = item.optBoolean("passwordFreeOpened");
      payType.passwordFreeOpenTips = item.optString("passwordFreeOpenTips",
          "");
      payType.dutAgreementName = item.optString("dutAgreementName", "");
      payType.dutAgreementUrl = item.optString("dutAgreementUrl", "");
      payType.dutTips = item.optString("dutTips", "");

      payType.actCode = item.optString("actCode", "");
      payType.marketingCode = item.optString("marketingCode", "");

      if ("1".equals(item.optString("isShow", "")))
        payType.isHide = "0";
      else
        payType.isHide = "1";

      payTypes.add(payType);
    }

    if (payTypes.size() >= 1) {
      return BaseModel.sortItems(selectDefaultChecked(payTypes));
    } else {
      return null;
    }
  }

  /**
   * Shares the card filter and the disable handling with parseBalancePayTypes, but it also reads
   * gift, account and password-free fields and keeps off_price even when has_off is false.
   */
  public static List<PayType> parseGiftPayTypes(
      JSONArray payTypeJsonArray) {
    if (payTypeJsonArray == null || payTypeJsonArray.length() <= 0)
      return null;

    List<PayType> payTypes = new ArrayList<PayType>();

    for (int i = 0; i < payTypeJsonArray.length(); i++) {
      JSONObject item = payTypeJsonArray.optJSONObject(i);
      if (item == null || !isCardPayType(item.optString("pay_type")))
        continue;

      // add key pay type items
      PayType payType = new PayType();

      payType.sort = item.optInt("bySort");
      payType.isHide = item.optString("is_hide");
      payType.subPromotion = item.optString("exPromotion");
      payType.name = item.optString("displayed_name");
      payType.promotion = item.optString("promotion");
      payType.payType = item.optString("pay_type");
      payType.checked = item.optString("is_checked");
      payType.cardId = item.optString("card_id");
      payType.iconUrl = item.optString("icon_url");

      payType.hasGift = item.optBoolean("has_gift");
      payType.giftMsg = item.optString("gift_msg");
      payType.hasOff = item.optBoolean("has_off");
      payType.offPrice = item.optLong("off_price");

      payType.accountId = item
          .optString("account_id");

      payType.pwdFreePayWarning = item.optString("pwd_free_pay_warning");
      payType.pwdFreeSupported = item.optBoolean("pwd_free_supported");
      payType.pwdFreePayLeftBtn = item.optString("pwd_free_pay_left_btn");
      payType.pwdFreePayRightBtn = item.optString("pwd_free_pay_right_btn");

      // As in parseChannelList, -1 marks a missing balance.
      if (item.has("balance")) {
        payType.balance = item.optLong("balance");
      } else {
        payType.balance = -1;
      }

      // This runs before the alias block below, so for disabled items isDefault and defaultFlag
      // copy the forced "0".
      if ("true".equalsIgnoreCase(item
          .optString("disable"))) {
        payType.disabled = true;
        payType.checked = "0";
      } else {
        payType.disabled = false;
      }

      // The same values under the names that the phone cashier's pages read (CashierFragment,
      // PayTypesView, PayTypeViewFactory).
      payType.code = payType.payCode = payType.payType;
      payType.title = payType.name;
      payType.logoUrl = payType.iconUrl;
      payType.promoText = payType.promotion;
      payType.isDefault = payType.defaultFlag = payType.checked;
      payType.fold = payType.foldFlag = payType.isHide;
      payType.hasDiscount = payType.hasOff;
      payType.discountAmount = payType.offPrice;
      payType.hasTip = payType.hasGift;
      payType.tip = payType.giftMsg;

      payTypes.add(payType);
    }

    if (payTypes.size() >= 1) {
      return moveDisabledToEnd(payTypes);
    } else {
      return null;
    }
  }

  /**
   * Each predicate checks the code against a different PayChannels list, so one code can pass one
   * parser's filter and fail another's.
   */
  public static boolean isExchangePayType(String payType) {
    return ArrayMatcher.containsNonEmpty(payType, PayChannels.mobileFeeChannels);
  }

  public static boolean isCardPayType(String payType) {
    return ArrayMatcher.containsNonEmpty(payType, PayChannels.allChannels);
  }

  public static boolean isAccountPayType(String payType) {
    return ArrayMatcher.containsNonEmpty(payType, PayChannels.directPayChannels);
  }

  /** 只保留第一个选中项；没有选中项时选中第一个 */
  public static List<PayType> selectDefaultChecked(
      List<PayType> payTypes) {
    // Null or empty input gives null. It works in place: it changes checked on the given objects
    // and returns the same list.
    if (payTypes == null || payTypes.size() <= 0)
      return null;

    boolean findChecked = false;

    // Only the exact string "1" counts as checked. Example: checked values "1","0","1" become
    // "1","0","0", and "0","0" become "1","0".
    for (int i = 0; i < payTypes.size(); i++) {
      if ("1".equals(payTypes.get(i).checked)) {
        if (!findChecked) {
          findChecked = true;
        } else {
          payTypes.get(i).checked = "0";
        }
      }
    }

    if (!findChecked) {
      payTypes.get(0).checked = "1";
    }
    return payTypes;
  }

  /** 将最后一个不可用项排到最后 */
  public static List<PayType> moveDisabledToEnd(
      List<PayType> payTypes) {
    // Lists with fewer than two items come back untouched and unsorted.
    if (payTypes == null || payTypes.size() < 2)
      return payTypes;

    // maxSort starts at 0, so when every sort is zero or negative the moved item gets 1.
    int maxSort = 0;
    int index = -1;

    // index ends at the last disabled item; earlier disabled items are left where sorting puts
    // them.
    for (int i = 0; i < payTypes.size(); i++) {
      if (payTypes.get(i).sort > maxSort) {
        maxSort = payTypes.get(i).sort;
      }
      if (payTypes.get(i).disabled)
        index = i;
    }

    if (index > -1) {
      PayType payType = payTypes.get(index);
      // Example: sorts 3, 5, 2 with the disabled item at index 0 give that item sort 6.
      payType.sort = ++maxSort;
      // The item is appended before its old slot is removed, so index still points at the original
      // position. If index is the last slot, the removal takes the original and the appended copy
      // stays.
      payTypes.add(payType);
      payTypes.remove(index);
    }

    return BaseModel.sortItems(payTypes);
  }
}
