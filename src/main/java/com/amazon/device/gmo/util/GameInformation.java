package com.amazon.device.gmo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.amazon.gamecircle.contentprovider.GameCircleContentProviderClient;
import com.amazon.kindle.cms.api.AppItem;
import com.amazon.kindle.cms.api.consumer.CMSContentProvider;
import com.amazon.kindle.cms.api.consumer.ContentItemParser;

/**
 * GameCircle information for a specific game.
 * <p>
 * The information is read at construction time from the Common Module and, for games, from GameCircle.
 * It includes data usable for displaying the game in the UI and whether GameCircle is enabled
 * (thru {@link #isGameCircleEnabled()}).
 */
public class GameInformation implements Parcelable {

    private static final String TAG = GameInformation.class.getName();

    /**
     * Information communicated from GameCircle.
     */
    public GameCircleContentProviderClient.GameCapabilities capabilities;

    /**
     * Package name used to look the game up in the Common Module and in GameCircle.
     */
    public String packageName;

    /**
     * Large thumbnail of the game as stored in the Common Module.
     */
    public String largeImage;

    /**
     * Name of the game intended to be presented to a user.
     */
    public String title;
    
    /**
     * True if this information describes a game that is known by the Common Module.
     */
    private boolean inCMS = false;
    

    /**
     * For instantiating this class out of Parcelable
     * @see #writeToParcel(Parcel, int)
     * @param in against which the object is instantiated.
     */
    private GameInformation(final Parcel in) {
        capabilities = new GameCircleContentProviderClient.GameCapabilities();
        capabilities.gameId = in.readString();
        capabilities.hasAchievements = in.readByte() != 0 ? true : false;
        capabilities.hasLeaderboards = in.readByte() != 0 ? true : false;
        packageName = in.readString();
        largeImage = in.readString();
        title = in.readString();
    }

    /**
     * Constructor that takes a package name to look up GameCircle information.
     * 
     * @param packageName of the application to lookup.
     * @param context the context used to query the Common Module and GameCircle.
     */
    public GameInformation(final String packageName, final Context context) {
        super();
        this.packageName = packageName;

        readCMSGameInfoByPackageName (context);
    }

    /**
     * Provides a quick method to ask if there are any features from GameCircle available for this game.
     * 
     * @return true if GameCircle features are available.
     */
    public boolean isGameCircleEnabled() {
        return capabilities.gameId != null && (capabilities.hasAchievements || capabilities.hasLeaderboards);
    }
    
    /**
     * Provides a true indicator that is this information describes a game that is known by the Common Module.
     * If no matching item is found few values are set (and only for selected values).
     */
    public boolean isGame(){
        return inCMS;
    }

    /**
     * Helper function to read information from the Common Module.
     * 
     * @param context the context used to query the Common Module.
     */
    private void readCMSGameInfoByPackageName (final Context context){
    	Cursor c = null;
        try {
            final CMSContentProvider cmsProvider = new CMSContentProvider(context);
            final ContentItemParser contentParser = cmsProvider.getContentParser();
            String type = CMSContentProvider.APP_ITEM_TYPE;
            String selection = "package_name=?";
            String[] selectionArgs = {packageName};

            c = cmsProvider.queryLibrary(type, null, selection, selectionArgs, null, 0, 1);
            if (c != null && c.getCount() > 0) {
                c.moveToFirst();
                AppItem.Kind kind = contentParser.appKindFromField(c.getInt(c.getColumnIndex("status")));

                //If there is no status then this is not a game - so we are done.
                if (kind != null && kind == AppItem.Kind.Game) {
                    inCMS = true;
                    largeImage = c.getString(c.getColumnIndex ("large_thumbnail"));
                    title = c.getString(c.getColumnIndex ("title"));

                    readGameCircleInformation (context);
                }
            }
        } catch (final Throwable t) {
        	Log.e(TAG, "Unable to read game information", t);
        	if (capabilities == null) {
        	    /* Keep capabilities non-null so later calls do not fail. */
        	    capabilities = new GameCircleContentProviderClient.GameCapabilities();
        	}
        } finally {
        	if (c != null && !c.isClosed()){
        		c.close();
         	}
        }
    }
    
    /**
     * Helper function to read data from GameCircle to fill in information regarding a game.
     * This call will fill in the gameId and capabilities of the game from GC.
     * 
     * @param context the context used to query GameCircle.  Cannot be null.
     */
    public void readGameCircleInformation (final Context context){
        final ContentResolver resolver = context.getContentResolver();
        capabilities = GameCircleContentProviderClient.getGameCapabilitiesForPackageName(resolver, this.packageName);
        if (capabilities == null){
            /* Just force it to be something so that we do not need to do null checks for capabilities everywhere. */
            capabilities = new GameCircleContentProviderClient.GameCapabilities();
        }
    }

    /*
     * Parcelable implementation below, details above.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        parcel.writeString(capabilities.gameId);
        parcel.writeByte((byte) (capabilities.hasAchievements ? 1 : 0));
        parcel.writeByte((byte) (capabilities.hasLeaderboards ? 1 : 0));
        parcel.writeString(packageName);
        parcel.writeString(largeImage);
        parcel.writeString(title);
    }

    public static Parcelable.Creator<GameInformation> CREATOR = new Parcelable.Creator<GameInformation>() {
        @Override
        public GameInformation createFromParcel(final Parcel in) {
            return new GameInformation(in);
        }

        @Override
        public GameInformation[] newArray(final int size) {
            return new GameInformation[size];
        }
    };

    @Override
    public String toString() {
        return capabilities + " packageName=" + packageName + ", largeImage=" + largeImage + ", title=" + title;
    }
}
