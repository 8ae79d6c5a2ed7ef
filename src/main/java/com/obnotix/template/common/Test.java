/*
 * Creates a COM dispatch object from a fixed identifier string through a ReleaseManager, prints
 * any failure, and releases the manager in finally.
 */
package com.obnotix.template.common;

import jp.ne.so_net.ga2.no_ji.jcom.IDispatch;
import jp.ne.so_net.ga2.no_ji.jcom.ReleaseManager;

public class Test
{
    public static void main( String[] args )
    {
        ReleaseManager rm = new ReleaseManager();
        try
        {
            IDispatch wdApp = new IDispatch( rm, "e59c78e7-8d39-45c5-8db4-b167659cd215" );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            rm.release();
        }
    }
}
