package com.amazon.gamecircle.client.constants;

/**
 * Constants for the Intent bundle keys and cloud headers used by Whispersync.
 *  
 */
public final class WhisperSyncBindingKeys {

    private WhisperSyncBindingKeys() {
        throw new UnsupportedOperationException();
    }

    /**
     * <p>
     * The key used in IPC to store a string indicating the latest local game summary as given by whisper sync.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_LATEST_LOCAL_GAME_SUMMARY_KEY = "LOCAL_GAME_SUMMARY";

    /**
     * <p>
     * The key used in IPC to store a string indicating the latest cloud game summary as given by whisper sync.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_LATEST_CLOUD_GAME_SUMMARY_KEY = "CLOUD_GAME_SUMMARY";

    /**
     * <p>
     * The key used in IPC to store a string indicating the game history.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_CLOUD_GAME_HISTORY_KEY = "CLOUD_GAME_HISTORY";

    /**
     * <p>
     * The key used in IPC to store a the time stamp indicating the time of the last cloud write.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_CLOUD_SAVE_TIME = "CLOUD_SAVE_TIME";

    /**
     * <p>
     * The key used in IPC to store the date of the last cloud save for display.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_CLOUD_DESCRIPTION = "CLOUD_DESCRIPTION";

    /**
     * <p>
     * The key used in IPC to store the name of the last device to cloud save for display.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_CLOUD_DEVICE = "CLOUD_DEVICE";

    /**
     * <p>
     * The key used in IPC to store a string indicating whether or not the current game has synched since the last
     * local, non-cloud persist
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_HAS_PENDING_PROGRESS = "HAS_PENDING_PROGRESS";

    /**
     * <p>
     * The key used in IPC to store a string indicating that the current game has no data in the cloud.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_DATA_DOES_NOT_EXIST = "WS_NO_DATA";


    public static final String WS_GAME_NAME_BUNDLE_KEY = "GAME_NAME";

    public static final String WS_DATA_BUNDLE_KEY = "STC_DATA";

    public static final String WS_DESCRIPTION_BUNDLE_KEY = "STC_DESCRIPTION";

    public static final String WS_SAVE_TIME_BUNDLE_KEY = "SAVE_TIME";

    public static final String WS_CONFLICT_STRATEGY_BUNDLE_KEY = "CONFLICT_STRATEGY";

    public static final String WS_VERSION_BUNDLE_KEY = "VERSION_ID";

    public static final String WS_REVERT_REQUEST_BUNDLE_KEY = "REVERT_REQUEST";

    public static final String WS_REVERT_RESULT_BUNDLE_KEY = "REVERT_RESULT";

    public static final String WS_SYNCHRONIZE_REQUEST_BUNDLE_KEY = "SYNCHRONIZE_REQUEST";

    public static final String WS_SYNCHRONIZE_RESULT_BUNDLE_KEY = "SYNCHRONIZE_RESULT";

    /* shared error status code result key */
    public static final String WS_ERROR = "ERROR";

    /**
     * <p>
     * Bundle Key to grab and set desired action for synching.
     * </p>
     */
    public static final String WS_ACTION_BUNDLE_KEY = "ACTION";

    /**
     * <p>
     * The key corresponding to the description header that is part of a cloud write.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_DESCRIPTION_ID_HEADER_KEY = "x-amz-meta-description";

    /**
     * <p>
     * The key corresponding to the id of the last device to cloud save for display.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_DEVICE_ID_HEADER_KEY = "x-amz-meta-device-id";

    /**
     * <p>
     * The key corresponding to the encryption header that is part of a cloud write.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_ENCRYPTION_HEADER_KEY = "x-amz-server-side-encryption";

    /**
     * <p>
     * This is the value expected for encryption header.
     * </p>
     * <p>
     * <b>Data type:</b> String
     * </p>
     */
    public static final String WS_ENCRYPTION_HEADER_VALUE = "AES256";
}
