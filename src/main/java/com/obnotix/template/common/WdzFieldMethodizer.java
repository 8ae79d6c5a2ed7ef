/*
 * Lets a Velocity template read any field of one wrapped object by name through get, private
 * fields included. The lookup uses getDeclaredField on the target's runtime class, so inherited
 * fields are not found. A missing field, or a null target as after the no-argument constructor,
 * prints a trace and returns null.
 */
package com.obnotix.template.common;

import java.lang.reflect.Field;

import org.apache.velocity.app.FieldMethodizer;

/**
 * 供velocity模板按字段名读取对象字段值的 FieldMethodizer
 */

public class WdzFieldMethodizer extends FieldMethodizer
{

    private Object target;

    public WdzFieldMethodizer()
    {}

    public WdzFieldMethodizer( String o )
    {
        target = o;
        try
        {
            addObject( o );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    public WdzFieldMethodizer( Object o )
    {
        target = o;
        try
        {
            addObject( o );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * 获取字段的值
     */
    public Object get( String fieldName )
    {
        try
        {
            Field f = target.getClass().getDeclaredField( fieldName );
            f.setAccessible( true );
            return f.get( target );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }

    private void inspect( Class cls )
    {
    }

    public void addObject( String o )
        throws Exception
    {
        inspect( o.getClass() );
    }

    public void addObject( Object o )
        throws Exception
    {
        inspect( o.getClass() );
    }

}
