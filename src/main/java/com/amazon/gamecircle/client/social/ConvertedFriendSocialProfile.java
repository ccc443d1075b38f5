/*
 * Mutable holder that pairs a Facebook profile with a GameCircle profile for one player. Both
 * fields start null and are filled through the setters; ForceFacebookDisconnectResponseModel keeps
 * an instance only when both are set.
 */
package com.amazon.gamecircle.client.social;

public class ConvertedFriendSocialProfile {
    private SocialProfile facebookSocialProfile;
    private SocialProfile gameCircleSocialProfile;

    public ConvertedFriendSocialProfile() {
    }

    public SocialProfile getGameCircleSocialProfile() {
        return gameCircleSocialProfile;
    }

    public SocialProfile getFacebookSocialProfile() {
        return facebookSocialProfile;
    }

    public void setGameCircleSocialProfile(SocialProfile gameCircleSocialProfile) {
        this.gameCircleSocialProfile = gameCircleSocialProfile;
    }

    public void setFacebookSocialProfile(SocialProfile facebookSocialProfile) {
        this.facebookSocialProfile = facebookSocialProfile;
    }
}
