/*
 * Lazily builds one shared greenrobot EventBus from a builder that turns off no-subscriber log
 * messages, adding every subscriber index held in subscriberIndexes just before the first build.
 * The manager itself is a process-wide object created on the first getInstance call through
 * double-checked locking on the volatile instance field, and getEventBus repeats that pattern
 * while locked on the manager. Indexes must be put into the map before anything calls getEventBus,
 * because later entries are never added to the bus once it exists. register2 and unregister2 check
 * registration first and print exceptions instead of throwing them.
 */
package eventbus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusBuilder;
import org.greenrobot.eventbus.Logger;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class EventBusManager {
    public static volatile EventBusManager instance = null;
    public EventBusBuilder builder;
    public volatile EventBus eventBus;
    /**
     * Keyed by an arbitrary string so a repeated put under the same key replaces an index instead
     * of adding it twice; read only once, inside the first getEventBus build.
     */
    public Map<String, SubscriberInfoIndex> subscriberIndexes = new ConcurrentHashMap<>(50);
    public final Logger logger;

    public EventBusManager(){
        builder =
                EventBus.builder()
                        .logNoSubscriberMessages(false);
        logger = Logger.Default.get();
    }


    public static EventBusManager getInstance(){
        if(instance == null){
            synchronized (EventBusManager.class){
                if(instance == null) {
                    instance = new EventBusManager();
                }
            }
        }
        return  instance;
    }

    public EventBus getEventBus(){
        if(eventBus == null){
            synchronized (this) {
                if(eventBus == null) {
                    // Runs once, under the lock and before build, so every index put into the map
                    // up to this point is applied.
                    for (SubscriberInfoIndex index : subscriberIndexes.values()) {
                        builder.addIndex(index);
                    }
                    // Only a warning: the bus is still built, just without any index.
                    if (subscriberIndexes.isEmpty()) {
                        logger.log(Level.WARNING, "Could not add subscribe index, index size is 0");
                    }
                    // The builder is consumed here; later changes to builder or subscriberIndexes
                    // no longer reach the cached bus.
                    eventBus = builder.build();
                }
            }
        }
        return eventBus;
    }

    // null or a failed lookup counts as registered
    public boolean isRegistered2(Object inst){
        if(inst == null){
            return true;
        }
        try{
            return getEventBus().isRegistered(inst);
        }catch (Exception e){
            e.printStackTrace();
        }
        return true;
    }


    public void register2(Object inst){
        // Since isRegistered2 answers true when the lookup throws, a lookup error also makes this
        // return without registering.
        if(inst == null || isRegistered2(inst)){
            return;
        }
        try{
            getEventBus().register(inst);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unregister2(Object inst){
        // A failed lookup counts as registered, so unregister is still attempted, and any
        // exception it throws is caught below.
        if(inst == null || !isRegistered2(inst))
        {
            return;
        }
        try{
            getEventBus().unregister(inst);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
