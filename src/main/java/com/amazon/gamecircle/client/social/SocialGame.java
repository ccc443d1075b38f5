package com.amazon.gamecircle.client.social;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialGame {

    private String gameId;
    private String asin;
    private String gameTitle;
    private String thumbnailUrl;
    private double starRating;
    private int reviewCount;

    /**
     * Constructor called to parse a {@link SocialGame} from JSON.
     * @param json json object to parse
     * @throws JSONException if any field is missing/has an unexpected value
     * @throws SocialException json contains invalid field (e.g., negative review count)
     */
    public SocialGame(final JSONObject json) throws JSONException, SocialException {
        this(json.getString(SocialGameJSONKeys.GAME_ID),
                json.getString(SocialGameJSONKeys.ASIN),
                json.getString(SocialGameJSONKeys.GAME_TITLE),
                json.getString(SocialGameJSONKeys.THUMBNAIL_URL),
                json.getDouble(SocialGameJSONKeys.STAR_RATING),
                json.getInt(SocialGameJSONKeys.REVIEW_COUNT));
    }

    /**
     * Standard constructor.
     * @throws SocialException Thrown object's constructor found an invalid input argument
     */
    public SocialGame(final String gameId, final String asin, final String gameTitle,
            final String thumbnailUrl, final double starRating,
            final int reviewCount) throws SocialException {
        setGameId(gameId);
        setAsin(asin);
        setGameTitle(gameTitle);
        setReviewCount(reviewCount);
        setStarRating(starRating);
        setThumbnailUrl(thumbnailUrl);
    }

    /**
     * @return the gameId
     */
    public String getGameId() {
        return this.gameId;
    }

    /**
     * @param gameId the gameId to set
     * @throws SocialException if gameId is empty
     */
    public void setGameId(final String gameId) throws SocialException {
        if (TextUtils.isEmpty(gameId)) {
            throw new SocialException("Invalid gameId [" + gameId + "]");
        }
        this.gameId = gameId;
    }

    /**
     * @return the asin
     */
    public String getAsin() {
        return this.asin;
    }

    /**
     * @param asin the asin to set
     * @throws SocialException if asin is empty
     */
    public void setAsin(final String asin) throws SocialException {
        if (TextUtils.isEmpty(asin)) {
            throw new SocialException("Invalid asin [" + asin + "] for gameId [" + this.gameId + "]");
        }
        this.asin = asin;
    }

    /**
     * @return the gameTitle
     */
    public String getGameTitle() {
        return this.gameTitle;
    }

    /**
     * @param gameTitle the gameTitle to set
     * @throws SocialException if gameTitle is empty
     */
    public void setGameTitle(final String gameTitle) throws SocialException {
        if (TextUtils.isEmpty(gameTitle)) {
            throw new SocialException("Invalid gameTitle [" + gameTitle + "] for gameId [" + this.gameId + "]");
        }
        this.gameTitle = gameTitle;
    }

    /**
     * @return the thumbnailUrl
     */
    public String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    /**
     * @param thumbnailUrl the thumbnailUrl to set
     * @throws SocialException if thumbnailUrl is empty
     */
    public void setThumbnailUrl(final String thumbnailUrl) throws SocialException {

        if (TextUtils.isEmpty(thumbnailUrl)) {
            throw new SocialException("Invalid thumbnailUrl [" + thumbnailUrl + "] for gameId [" + this.gameId + "]");
        }

        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * @return the starRating
     */
    public double getStarRating() {
        return this.starRating;
    }

    /**
     * @param starRating the starRating to set
     * @throws SocialException if starRating is not between 0 and 5
     */
    public void setStarRating(final double starRating) throws SocialException {

        if (starRating < 0 || starRating > 5.0) {
            throw new SocialException("Invalid starRating [" + starRating + "] for gameId [" + this.gameId + "]");
        }

        this.starRating = starRating;
    }

    /**
     * @return the reviewCount
     */
    public int getReviewCount() {
        return this.reviewCount;
    }

    /**
     * @param reviewCount the reviewCount to set
     * @throws SocialException if reviewCount is not greater than or equal to zero
     */
    public void setReviewCount(final int reviewCount) throws SocialException {

        if (reviewCount < 0) {
            throw new SocialException("Invalid reviewCount [" + reviewCount + "] for gameId [" + this.gameId + "]");
        }

        this.reviewCount = reviewCount;
    }

    @Override
    public String toString() {
        return "GameId [" + this.gameId + "]"
                + ", Asin [" + this.asin + "]"
                + ", GameTitle [" + this.gameTitle + "]"
                + ", ThumbnailUrl [" + this.thumbnailUrl + "]"
                + ", StarRating [" + this.starRating + "]"
                + ", ReviewCount [" + this.reviewCount + "]";
    }
}
