/*
 * One shared SpHelper bound to the preferences file pgc_pref, created when the holder class is
 * first used.
 */
package prefs;

public class PgcPreference extends SpHelper{

    private PgcPreference(String name) {
        super(name);
    }

    public static PgcPreference getInstance(){
        return SingletonHolder.get();
    }

    public static class SingletonHolder{
        public static PgcPreference INSTANCE = new PgcPreference("pgc_pref");
        public static PgcPreference get(){
            return INSTANCE;
        }
    }

}
