/*
 * Reads a text asset into one string and also hands that string to an optional listener, which is
 * called synchronously before getAssets returns.
 */
package com.norvifen.truckerdriver.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssetsUtils {
    private OnAssetsLitener assetsLitener;

    public AssetsUtils() {
    }

    /**
     * Lines are joined with no separator because readLine drops line endings, so an asset of "a",
     * newline, "b" comes back as "ab". A blank name returns "" without calling the listener.
     */
    public String getAssets(Context context, String assetName) {
        if (StringUtils.isBlank(assetName)) {
            return "";
        } else {
            StringBuilder resultBuilder = new StringBuilder();
            BufferedReader reader = null;

            try {
                InputStream stream = context.getAssets().open(assetName);
                reader = new BufferedReader(new InputStreamReader(stream));

                String line;
                while((line = reader.readLine()) != null) {
                    resultBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The listener is notified with whatever was read, even after a failure
                try {
                    if (this.assetsLitener != null) {
                        this.assetsLitener.onLoadFinish(resultBuilder.toString());
                    }

                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            return resultBuilder.toString();
        }
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this method.
     */
    public void setOnAssetsLitener(OnAssetsLitener events) {
        if (events != null) {
            this.assetsLitener = events;
        }

    }

    public interface OnAssetsLitener {
        void onLoadFinish(String content);
    }
}
