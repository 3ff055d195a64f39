/*
 * Singleton that owns one DefaultMdcAdapter; every getMDCAdapter call returns that same instance,
 * and its class name comes from DefaultMdcAdapter.
 */
package logging2;

import binder.MdcBinder;

import logging.MarkerProvider;

import loggingsupport.DefaultMdcAdapter;

public class StaticMDCBinder implements MdcBinder {
    public static final StaticMDCBinder INSTANCE = new StaticMDCBinder();

    public final MarkerProvider mdcAdapter = new DefaultMdcAdapter();

    private StaticMDCBinder() {
    }

    public static StaticMDCBinder getInstance() {
        return INSTANCE;
    }

    @Override
    public MarkerProvider getMDCAdapter() {
        return mdcAdapter;
    }

    @Override
    public String getMDCAdapterClassName() {
        return DefaultMdcAdapter.class.getName();
    }
}
