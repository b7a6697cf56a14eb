package app.inspect;

import app.callback4.HttpCallback;
import app.login4.InspectDetail;
import app.passport2.PassportApi;

/**
 * The account-safety inspection of a phone (after its SMS code): the verify center's init
 * request, whose reply (InspectDetail) says how the phone must be verified.
 */
public class InspectApi {

    public static void requestInspectDetail(String phone, String areaCode, HttpCallback<InspectDetail> callback) {
        PassportApi.verifyCenterInit2(phone, areaCode, callback);
    }
}
