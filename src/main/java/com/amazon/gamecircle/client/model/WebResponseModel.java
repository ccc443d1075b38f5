package com.amazon.gamecircle.client.model;

import android.os.Bundle;

/**
 * Extending this interface indicates that your model can be translated into a {@link Bundle} and used for callbacks.
 * 
 */
public interface WebResponseModel {
    /**
     * @return this model represented in a Bundle
     */
    Bundle toBundle();
}
