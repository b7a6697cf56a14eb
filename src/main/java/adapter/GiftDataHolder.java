package adapter;

/** The gift panel's data helper; GiftPanelDialog keeps one and calls nothing on it yet. */
public class GiftDataHolder {
}
