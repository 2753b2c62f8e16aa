// Stand-in for com.commonsware.cwac:saferoom, which no registry serves.
package com.commonsware.cwac.saferoom;

import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.db.framework.FrameworkSQLiteOpenHelperFactory;

/**
 * Opens Room databases through Room's framework factory. The passphrase is not used: encryption
 * needs SQLCipher, whose native libraries do not load on the JVM, so the database is stored
 * unencrypted.
 */
public class SafeHelperFactory implements SupportSQLiteOpenHelper.Factory {
    private final FrameworkSQLiteOpenHelperFactory framework = new FrameworkSQLiteOpenHelperFactory();

    public SafeHelperFactory(char[] passphrase) {
    }

    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration) {
        return framework.create(configuration);
    }
}
