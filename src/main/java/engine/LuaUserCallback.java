package engine;

import tv.UrlEncoder;

/** The edit engine's effect-script event listener (tv.UrlEncoder); OnEvent reaches onEvent. */
public interface LuaUserCallback extends UrlEncoder {

    void onEvent(int effectId, String eventData);

    @Override
    default void OnEvent(int effectId, String eventData) {
        onEvent(effectId, eventData);
    }
}
