package location;

/**
 * The geocoder's answer for one "lat,lng" location (QXFullUrlStringApi.location): status 0 is a
 * found address, any other value an error.
 */
public class LocationInfo {
    public int status = -1;

    public boolean isValid() {
        return status == 0;
    }
}
