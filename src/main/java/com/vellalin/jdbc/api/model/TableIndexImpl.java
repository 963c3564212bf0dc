/*
 * Mutable holder for an index definition, set through plain setters or through the with-methods.
 * The with-methods return the same instance, so a definition can be built in one chain, e.g. new
 * TableIndexImpl().withName("idx_a").withIndexType(TableIndexType.NORMAL).withColumnNames(cols).
 */
package com.vellalin.jdbc.api.model;

import com.vellalin.jdbc.api.enums.TableIndexType;

import java.util.List;

public class TableIndexImpl implements TableIndex{
    private String name;
    private TableIndexType indexType;
    /**
     * Keeps the very list passed in, so later changes made to that list by its owner are seen
     * here.
     */
    private List<String> columnNames;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public TableIndexType getIndexType() {
        return indexType;
    }

    public void setIndexType(TableIndexType indexType) {
        this.indexType = indexType;
    }

    @Override
    public List<String> getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(List<String> columnNames) {
        this.columnNames = columnNames;
    }

    public TableIndexImpl withName(String name) {
        this.name = name;
        return  this;
    }

    public TableIndexImpl withIndexType(TableIndexType indexType) {
        this.indexType = indexType;
        return this;
    }

    public TableIndexImpl withColumnNames(List<String> columnNames){
        this.columnNames = columnNames;
        return  this;
    }

}
