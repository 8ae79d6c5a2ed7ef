/*
 * Mutable bean for one field of a data-specification table. It holds the field's name, Chinese
 * name, data type, length, a primary-key flag and a note, and each of these is written and read
 * through its own plain accessor.
 */
package com.obnotix.template.common;

/**
 * 数据规范表格中的一行（一个字段）
 */
public class Row
{
    private String index;

    private String field;

    /**
     * All string fields start as null until their setters run, so callers reading them should
     * expect null.
     */
    private String field_chinese;

    private String data_type;

    private String data_length;

    /**
     * Defaults to false, so a row counts as a non-key field unless setPrimaryKey(true) is called.
     */
    private boolean primaryKey;

    private String note;

    public void setIndex( String index )
    {
        this.index = index;
    }

    public String getField()
    {
        return field;
    }

    public void setField( String field )
    {
        this.field = field;
    }

    public String getField_chinese()
    {
        return field_chinese;
    }

    public void setField_chinese( String field_chinese )
    {
        this.field_chinese = field_chinese;
    }

    public String getData_type()
    {
        return data_type;
    }

    public void setData_type( String data_type )
    {
        this.data_type = data_type;
    }

    public String getData_length()
    {
        return data_length;
    }

    public void setData_length( String data_length )
    {
        this.data_length = data_length;
    }

    public boolean isPrimaryKey()
    {
        return primaryKey;
    }

    public void setPrimaryKey( boolean primaryKey )
    {
        this.primaryKey = primaryKey;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote( String note )
    {
        this.note = note;
    }
}
