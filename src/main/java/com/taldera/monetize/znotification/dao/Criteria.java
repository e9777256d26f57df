package com.taldera.monetize.znotification.dao;

import java.util.Collection;

/**
 *
 * Class to help create a SQL "WHERE" clause
 *
 */
public class Criteria {

    /**
     * Entries are joined in the order they are added, each wrapped in parentheses. SQL gives AND a
     * higher precedence than OR, so "(a) OR (b) AND (c)" means a OR (b AND c).
     */
    private static final String AND = "AND";
    private static final String OR = "OR";
    private StringBuffer stringBuffer = new StringBuffer();

    public Criteria() {
    }

    public Criteria(Object entry) {
        // The empty logical operator is never written, because the buffer is still empty when the
        // first entry is added.
        put("", entry);
    }

    /**
     * Initialize this object with column name and value
     * @param columnName
     * @param value
     */
    public Criteria(String columnName, Object value) {
        // Uses "=" as the comparison operator.
        put("", columnName, value);
    }

    /**
     * Initialize this object with column name and value
     * @param columnName
     * @param value
     * @param operator
     */
    public Criteria(String columnName, String operator, Object value) {
        put("", columnName, operator, value);
    }

    /**
     * Add "AND" comparison
     * @param columnName
     * @param value
     * @return
     */
    public Criteria and(String columnName, Object value) {
        put(AND, columnName, value);
        return this;
    }

    public Criteria and(String columnName, String operator, Object value){
        put(AND, columnName, operator, value);
        return this;
    }

    /**
     * Add custom entry with "AND"
     * @param entry
     * @return
     */
    public Criteria and(Object entry) {
        put(AND, entry);
        return this;
    }

    /**
     * Add "OR" comparison
     * @param columnName
     * @param value
     * @return
     */
    public Criteria or(String columnName, Object value) {
        put(OR, columnName, value);
        return this;
    }

    public Criteria or(String columnName, String operator, Object value){
        put(OR, columnName, operator, value);
        return this;
    }

    /**
     * Add custom entry with "OR"
     * @param entry
     * @return
     */
    public Criteria or(Object entry) {
        put(OR, entry);
        return this;
    }

    /**
     * Add a comparison entry according to logicalOperator
     * @param logicalOperator
     * @param columnName
     * @param value
     */
    private void put(String logicalOperator, String columnName, Object value) {
        put(logicalOperator, columnName, "=", value);
    }

    private void put(String logicalOperator, String columnName, String operator, Object value) {

        boolean isCollection = false;
        boolean isUseQuotes = false;

        // IN and NOT IN treat a plain value as a list. For example, "1;2;3;" becomes "(1,2,3)":
        // semicolons become commas, a trailing comma is dropped and parentheses are added.
        if (value instanceof Collection || operator.equalsIgnoreCase("IN") || operator.equalsIgnoreCase("NOT IN")) {
            isCollection = true;
        }

        // Null is written unquoted, giving "(id = null)". Any other single value is quoted, so 5
        // becomes '5' and O'Brien becomes 'O''Brien'.
        if(!isCollection && value != null){
            isUseQuotes = true;
        }

        String valueStr = convertValue(value);

        StringBuilder entry = new StringBuilder();

        entry.append(columnName);
        entry.append(' ');
        entry.append(operator);
        entry.append(' ');
        if (isUseQuotes) {
            entry.append(putBetweenQuotes(valueStr));
        } else {
            if (isCollection) {
                if (!(value instanceof Collection)) {
                    valueStr = valueStr.replace(';', ',');
                }
                if (valueStr.endsWith(",")) {
                    valueStr = valueStr.substring(0, valueStr.length() - 1);
                }
            }
            // Collections already arrive as "('a','b')" from convertValue, so no second pair of
            // parentheses is added. An empty collection yields "()".
            if (isCollection && !valueStr.startsWith("(")) {
                entry.append('(');
            }
            entry.append(valueStr);
            if (isCollection && !valueStr.endsWith(")")) {
                entry.append(')');
            }
        }

        put(logicalOperator, entry);

    }

    /**
     * Add a custom Entry according to logicalOperator
     * @param logicalOperator
     * @param entry
     */
    private void put(String logicalOperator, Object entry) {

        String entryStr = convertValue(entry);

        // Blank entries are skipped, so a connector appears only between real clauses. For
        // example, new Criteria("a", 1).or("b", 2) gives "(a = '1') OR (b = '2')".
        if (entryStr.trim().length() > 0) {
            if (stringBuffer.length() > 0) {
                stringBuffer.append(' ');
                stringBuffer.append(logicalOperator);
            }
            if (stringBuffer.length() > 0) {
                stringBuffer.append(' ');
            }
            stringBuffer.append('(');
            stringBuffer.append(entryStr);
            stringBuffer.append(')');
        }

    }

    /**
     * Convert an Object to a valid String to put into query for SQLite
     * @param value
     * @return
     */
    private String convertValue(Object value){
        String valueStr;

        if(value == null){
            valueStr = "null";

        }else if(value instanceof Boolean){
            // Booleans become 1 or 0, matching the integer flags the DAOs store.
            if ((Boolean) value) {
                valueStr = "1";
            } else {
                valueStr = "0";
            }
        }else if(value instanceof Collection){
            @SuppressWarnings("rawtypes")
            Collection lista = (Collection) value;
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("(");
            int index = 0;
            for (Object objLista : lista) {
                stringBuilder.append("'");
                // Every element is quoted as text with inner single quotes doubled, so the number
                // 1 becomes '1'.
                stringBuilder.append(objLista.toString().replace("'", "''"));
                stringBuilder.append("'");
                if (index < lista.size() - 1) {
                    stringBuilder.append(",");
                }
                index++;
            }
            stringBuilder.append(")");
            valueStr = stringBuilder.toString();
        }else{
            valueStr = value.toString();
        }

        return valueStr;
    }

    private String putBetweenQuotes(Object value) {
        return (new StringBuilder().append("'").append(value.toString().replace("'", "''")).append("'")).toString();
    }

    /**
     * Returns the WHERE body without the WHERE keyword. It is empty when nothing was added.
     */
    @Override
    public String toString() {
        return stringBuffer.toString();
    }

}
