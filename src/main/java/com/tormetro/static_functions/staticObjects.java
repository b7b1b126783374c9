/*
 * Shared constants and password helpers: preference keys, an email pattern, subscription status
 * strings, profile field names, and profile picture paths on external storage. The token and the
 * password hash are read from and written to the Prefs store under these keys. SavePassword and
 * IsSavedPassword share PasswordHash, and a candidate verifies only because the stored salt is
 * reused for it.
 */
package com.tormetro.static_functions;

import android.os.Environment;
import android.util.Base64;

import com.pixplicity.easyprefs.library.Prefs;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class staticObjects {

    public static String NICK_NAME_KEY = "NickName";
    public static String AUTHORIZATION_KEY = "Authorization";
    public static String USERID_KEY = "UserId";
    public static String OWNED_SUBSCRIPTION = "OwnedSubs";
    public static String OWNED_SUBSCRIPTION_NAME = "Free";
    public static String USER_NAME_KEY = "UserName";
    public static String PASSWORD_KEY = "Password";
    public static String EMAIL_KEY = "Email";
    public static String ID = "id";
    public static String ASSETS = "AssetsCount";
    public static String PHOTO_ID = "PhotoId";

    public static String emailPattern = "[a-zA-Z0-9._+-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]+";

    public static String unsubscribed = "unsubscribed";
    public static String monthly = "monthly";

    public static String GetToken() {
        // Falls back to an empty string when no token has been stored.
        return Prefs.getString(AUTHORIZATION_KEY, "");
    }

    /**
     * The password is kept only as a salted hash, "salt:hash" in Base64, for ChangePassword's
     * check of the old password.
     */
    public static void SavePassword(String password) {
        // A fresh 16-byte random salt on each save means the same password gives a different
        // stored value every time.
        byte[] salt = new byte[16];
        new SecureRandom().nextBytes(salt);
        Prefs.putString(PASSWORD_KEY, Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + PasswordHash(password, salt));
    }

    public static boolean IsSavedPassword(String password) {
        // Standard Base64 text contains no colon, so a stored value splits into exactly two parts;
        // with no stored entry, split yields one part and the length check fails before any
        // decode.
        String[] saved = Prefs.getString(PASSWORD_KEY, "").split(":");
        // Rehashes the candidate with the salt from the stored entry and compares the two Base64
        // texts.
        return saved.length == 2 && saved[1].equals(PasswordHash(password, Base64.decode(saved[0], Base64.NO_WRAP)));
    }

    private static String PasswordHash(String password, byte[] salt) {
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
            // PBKDF2 with HMAC-SHA1, 10000 iterations and 256-bit output; changing any of these
            // makes every previously stored hash fail to verify.
            return Base64.encodeToString(factory.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Rewrapped as unchecked so callers need no checked-exception handling.
            throw new IllegalStateException(e);
        }
    }


    /**
     * Computed once when the class loads, so it reflects the external storage root at that moment;
     * the root directory constant below is its parent folder.
     */
    public  static String PROFILE_PIC_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() +
            "/Restoret/.ProfilePic/restoprofile.png";

    public  static String PROFILE_PIC_PATH_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Restoret/.ProfilePic";


    public static String prefix = "prefix";
    public static String firstName = "firstName";
    public static String middleName = "middleName";
    public static String lastName = "lastName";
    public static String suffix = "suffix";

    public static String formattedName = "formattedName";
    public static String nickname = "nickname";
    public static String deviceType = "deviceType";
    public static String userType = "userType";
    public static String notificationFrequency = "notificationFrequency";
    public static String email = "email";
    public static String phoneHome = "phoneHome";
    public static String phoneMobile = "phoneMobile";
    public static String address1 = "address1";

    public static String city = "city";
    public static String state = "state";
    public static String country = "country";
    public static String zip = "zip";
    public static String billRate = "billRate";
    public static String costRate = "costRate";
    public static String birthDate = "birthDate";
    public static String productId = "productId";
    public static String productName = "productName";
    public static String expiryDate = "expiryDate";
    public static String createdDate = "createdDate";
    public static String modifiedDate = "modifiedDate";
}
