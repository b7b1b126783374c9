/*
 * Holds the ApiActions enum, whose value goes with each network response and error callback; its
 * constants name both API calls and fragments.
 */
package com.tormetro.data_structure;

public class APIActions {
    public enum ApiActions {
        /**
         * API Call Handling
         *
         **/
        testAPI, getCollection, getCollectionAsset, getCollectionStatus, Default_fragment, EventFragment,getconditionclasses,getconditiontypes,getComponent,getPhotoType,getPhotoAttribute,getProjctStatus,getProjct,getPrjDetail,getPrjBudget,getPrjStatus,getPrjAsset,getPrjStatusNew,drive_by_fragment
    }
}
