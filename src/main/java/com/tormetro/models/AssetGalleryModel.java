/*
 * Pairs a local image file with the ids of the asset and collection it belongs to. The ids are
 * kept as strings and nothing is validated.
 */
package com.tormetro.models;

import java.io.File;

public class AssetGalleryModel {
    public File ImagePath;
    public String AssetId;
    public String CollectionId;


    public AssetGalleryModel(File path, String assetId, String collectionId) {
        this.ImagePath = path;
        this.AssetId = assetId;
        this.CollectionId = collectionId;
    }


}
