package com.belrovik.framework.databases;

/**
 * Generic Database exception used for database operations.
 */
public class DbException extends Exception {
    /**
     * Checked, so callers must catch or declare it; the message goes straight to Exception.
     */
    public DbException(String s) {
        super(s);
    }
}
