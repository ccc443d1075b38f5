package com.amazon.gamecircle.client.constants;

/**
 * <p>
 * Constants for the Intent bundle keys used by inter-process communication (IPC) between the Amazon GameCircle client
 * and the Amazon GameCircle service.
 * </p>
 * 
 */
public final class AchievementsBindingKeys {

    private AchievementsBindingKeys() {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>
     * The key used in IPC to return the overlay callback object back to the client when the user clicks on the
     * achievement popup.
     * </p>
     * <p>
     * <b>Data type:</b> IntentOverlayCallback
     * </p>
     */
    public static final String ACHIEVEMENT_OVERLAY_CALLBACK_KEY = "ACHIEVEMENT_OVERLAY_CALLBACK";

    /**
     * <p>
     * The key used in IPC to return the achievement id from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_ID_KEY = "ACHIEVEMENT_ID";
    
    /**
     * <p>
     * The key used in IPC to return the achievement icon size enum name from the service to
     * the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_ICON_SIZE_KEY = "ACHIEVEMENT_ICON_SIZE";


    /**
     * <p>
     * The key used in IPC to return the achievement image data from the service to the client. 
     * </p>
     * <p>
     * Depending on the icon size, the user will receive one of three bitmaps.
     * </p>
     * <p>
     * <b>Data type:</b> Bitmap
     * </p>
     */
    public static final String ACHIEVEMENT_ICON_IMAGE_KEY = "ACHIEVEMENT_ICON_IMAGE";

    /**
     * <p>
     * The key used in IPC to return the highest size image url to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_ICON_URL_LARGE_KEY = "ACHIEVEMENT_ICON_URL_LARGE";

    /**
     * <p>
     * The key used in IPC to return the medium size image url to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_ICON_URL_MEDIUM_KEY = "ACHIEVEMENT_ICON_URL_MEDIUM";
    
    /**
     * <p>
     * The key used in IPC to return the lowest size image url to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_ICON_URL_SMALL_KEY = "ACHIEVEMENT_ICON_URL_SMALL";

    /**
     * <p>
     * The key used in IPC to return the achievement title from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_TITLE_KEY = "ACHIEVEMENT_TITLE";

    /**
     * <p>
     * The key used in IPC to return the achievement description from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_DESCRIPTION_KEY = "ACHIEVEMENT_DESCRIPTION";

    /**
     * <p>
     * The key used in IPC to return the achievement date unlocked from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String ACHIEVEMENT_DATE_UNLOCKED_KEY = "ACHIEVEMENT_DATE_UNLOCKED";

    /**
     * <p>
     * The key used in IPC to return the achievement unlocked status from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Boolean
     * </p>
     */
    public static final String ACHIEVEMENT_UNLOCKED_KEY = "ACHIEVEMENT_UNLOCKED";

    /**
     * <p>
     * The key used in IPC to return the achievement newly unlocked status from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Boolean
     * </p>
     */
    public static final String ACHIEVEMENT_NEWLY_UNLOCKED_KEY = "ACHIEVEMENT_NEWLY_UNLOCKED";

    /**
     * <p>
     * The key used in IPC to return the achievement hidden status from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Boolean
     * </p>
     */
    public static final String ACHIEVEMENT_HIDDEN_KEY = "ACHIEVEMENT_HIDDEN";

    /**
     * <p>
     * The key used in IPC to return the achievement progress position from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Double
     * </p>
     */
    public static final String ACHIEVEMENT_POSITION_KEY = "ACHIEVEMENT_POSITION";

    /**
     * <p>
     * The key used in IPC to return the positive/zero update percent in the popup from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Double
     * </p>
     */
    public static final String ACHIEVEMENT_UPDATE_PERCENT_KEY = "ACHIEVEMENT_UPDATE_PERCENT";

    /**
     * <p>
     * The key used in IPC to return the achievement points from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Integer
     * </p>
     */
    public static final String ACHIEVEMENT_POINTS_KEY = "ACHIEVEMENT_POINTS";

    /**
     * <p>
     * The key used in IPC to return the achievement pop-up layout ID from the service to the client.
     * </p>
     * <p>
     * <b>Data type:</b> Integer
     * </p>
     */
    public static final String ACHIEVEMENT_POP_UP_LAYOUT_KEY = "ACHIEVEMENT_POP_UP_LAYOUT";
}
