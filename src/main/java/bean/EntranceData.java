package bean;

/** The download entrance's config as EntranceController parses it (it reads no field of it yet). */
public class EntranceData {
}
