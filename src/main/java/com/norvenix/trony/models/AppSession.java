/*
 * Holds the login session: customer, token and contact credentials, user state, fan card, flags,
 * an ecommerce switch and a database update date. The whole object is Java-serialized into
 * SESSION_FILE under the app's files directory. A Context is required up front, because it
 * supplies that directory and, for clear, the Environment that owns the database tables. persist
 * writes the whole object; loadSavedSession reads it back but copies only the customer, token
 * credentials, contact credentials and user state into this instance. File and stream I/O failures
 * in either direction set the state to LOGGED_OFF.
 */
package com.norvenix.trony.models;

import android.content.Context;
import android.util.Log;

import com.norvenix.trony.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.Date;

public class AppSession implements Serializable {
    public static final String SESSION_FILE = "app_session_cache";
    public static final String APP_SESSION_TAG = "Y_AppS";
    /**
     * Transient, so it is not written. The instance that loadSavedSession reads keeps a null
     * context, while this instance keeps its own.
     */
    private transient Context context;
    /**
     * Holds the files directory, not the session file; each method resolves SESSION_FILE beneath
     * it.
     */
    private File sessionFile;
    private Customer customer;
    private TokenCredentials tokenCredentials;
    private ContactCredentials contactCredentials;
    private UserState userState;
    private FanCard fanCard;
    private AppFlags appFlags;
    private boolean ecommerceActive;
    private Date lastDatabaseSessionUpdate;



    public AppSession(Context context) {
        this.context = context;
        sessionFile = context.getFilesDir();
    }

    public Context getContext() {
        return context;
    }


    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public TokenCredentials getTokenCredentials() {
        // Every call clears the external token id on the stored object itself. So every caller,
        // and loadSavedSession when it copies the cached value, sees credentials without it.
        if (tokenCredentials != null) {
            tokenCredentials.setExternalTokenId(null);
        }

        return tokenCredentials;
    }

    public void setTokenCredentials(TokenCredentials tokenCredentials) {
        this.tokenCredentials = tokenCredentials;
    }

    public ContactCredentials getContactCredentials() {
        return contactCredentials;
    }

    public FanCard getFanCard() {
        return fanCard;
    }

    public AppFlags getAppFlags() {
        return appFlags;
    }

    public void setAppFlags(AppFlags appFlags) {
        this.appFlags = appFlags;
    }

    public void setFanCard(FanCard fanCard) {
        this.fanCard = fanCard;
    }

    public void setContactCredentials(ContactCredentials contactCredentials) {
        this.contactCredentials = contactCredentials;
        Log.d("ok", "ok");
    }

    public UserState getUserState() {
        // A null state, as on a new session or a deserialized one that never had a state set, is
        // replaced lazily with LOGGED_OFF and kept.
        if (this.userState == null) {
            this.userState = UserState.LOGGED_OFF;
        }
        return userState;
    }

    public void setUserState(UserState userState) {
        this.userState = userState;
    }


    public boolean isEcommerceActive() {
        return ecommerceActive;
    }

    public void setEcommerceActive(boolean ecommerceActive) {
        this.ecommerceActive = ecommerceActive;
    }

    public Date getLastDatabaseSessionUpdate() {
        return lastDatabaseSessionUpdate;
    }

    public void setLastDatabaseSessionUpdate(Date lastDatabaseSessionUpdate) {
        this.lastDatabaseSessionUpdate = lastDatabaseSessionUpdate;
    }

    @Override
    public String toString() {
        return "AppSession{" +
                "context=" + context +
                ", customer=" + customer +
                ", tokenCredentials=" + tokenCredentials +
                ", contactCredentials=" + contactCredentials +
                ", userState=" + userState +
                ", fanCard=" + fanCard +
                ", appFlags=" + appFlags +
                ", ecommerceActive=" + ecommerceActive +
                ", lastDatabaseSessionUpdate=" + lastDatabaseSessionUpdate +
                '}';
    }

    /**
     * Writes this whole object, including appFlags, fanCard and the other fields that
     * loadSavedSession later ignores. A field value that isn't Serializable raises
     * NotSerializableException, an IOException, which falls into the IOException branch.
     */
    public void persist() {
        ObjectOutputStream out = null;
        try {
            File file = new File(this.sessionFile, SESSION_FILE);
            // FileOutputStream truncates any existing file, so each persist replaces the previous
            // snapshot.
            FileOutputStream fout = new FileOutputStream(file);
            out = new ObjectOutputStream(fout);
            out.writeObject(this);

            Log.d(AppSession.APP_SESSION_TAG, "AppSession - Persisted");
        } catch (FileNotFoundException e) {
            Log.d(AppSession.APP_SESSION_TAG, "AppSession - FileNotFoundException on write");
            // A failed write logs the user off in memory only; the file on disk is left as it was.
            this.userState = UserState.LOGGED_OFF;
        } catch (StreamCorruptedException e) {
            Log.d(AppSession.APP_SESSION_TAG, "AppSession - StreamCorruptedException on write");
            this.userState = UserState.LOGGED_OFF;
        } catch (IOException e) {
            Log.d(AppSession.APP_SESSION_TAG, "AppSession - IOException on write");
            this.userState = UserState.LOGGED_OFF;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Log.d(AppSession.APP_SESSION_TAG, "AppSession - IOException on customer file close");
                }
            }
        }
    }

    /**
     * Fields it doesn't copy (fanCard, appFlags, ecommerceActive, lastDatabaseSessionUpdate) keep
     * their current in-memory values.
     */
    public void loadSavedSession() {
        ObjectInputStream in = null;
        try {
            File file = new File(this.sessionFile, SESSION_FILE);
            FileInputStream fin = new FileInputStream(file);
            in = new ObjectInputStream(fin);

            AppSession cachedSession = (AppSession) in.readObject();
            this.customer = cachedSession.getCustomer();
            // Copied through the getter, so the restored token credentials always have their
            // external token id cleared.
            this.tokenCredentials = cachedSession.getTokenCredentials();
            this.contactCredentials = cachedSession.getContactCredentials();
            // Through getUserState, so a cached null state arrives here as LOGGED_OFF.
            this.userState = cachedSession.getUserState();

        } catch (FileNotFoundException e) {
            Log.d(AppSession.APP_SESSION_TAG, "AppSession - FileNotFoundException on write. Session loggedOff");
            this.userState = UserState.LOGGED_OFF;
        } catch (StreamCorruptedException e) {
            Log.d(AppSession.APP_SESSION_TAG, "AppSession - StreamCorruptedException on read. Session loggedOff");
            this.userState = UserState.LOGGED_OFF;
        } catch (IOException e) {
            Log.d(AppSession.APP_SESSION_TAG, "AppSession - IOException on read");
            this.userState = UserState.LOGGED_OFF;
        } catch (ClassNotFoundException e) {
            // Unlike the I/O failures, this one leaves userState unchanged.
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.d(AppSession.APP_SESSION_TAG, "AppSession - IOException on customer file close");
                }
            }
        }
    }

    /**
     * Resets the state and drops the token first, then deletes the file and the voucher rows. The
     * in-memory customer and contact credentials are kept.
     */
    public void clear() {
        this.userState = UserState.LOGGED_OFF;
        this.tokenCredentials = null;
        File file = new File(this.sessionFile, SESSION_FILE);
        // The boolean result of delete is ignored, so a missing file is not an error.
        file.delete();
        clearUserTables();
    }

    private void clearUserTables() {
        // The Context passed to the constructor must be an Environment instance, or this cast
        // throws ClassCastException.
        Environment environment = (Environment) (this.context);

        VoucherDao voucherDao = environment.getDaoSession().getVoucherDao();
        voucherDao.deleteAll();
        // Product rows are emptied too, not just vouchers.
        environment.getDaoSession().getProductDao().deleteAll();

    }

    /**
     * Values are not contiguous (0, 1, 10, 20), so getValue differs from ordinal; for example,
     * LOGGED_IN has ordinal 2 and value 10.
     */
    public static enum UserState {
        LOGGED_OFF(0),
        REGISTERED_LOGGED_OFF(1),
        LOGGED_IN(10),
        UNCONFIRMED_LOGGED_IN(20);


        private int value;

        UserState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }


    }


}
