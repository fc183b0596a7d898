package unnamed;

/**
 * The three variants of the badge card on the main screen (MainFragment.updateBadge).
 */
public enum MainCardType {
    APP_LIST,
    TRIAL,
    UNTRACK
}
