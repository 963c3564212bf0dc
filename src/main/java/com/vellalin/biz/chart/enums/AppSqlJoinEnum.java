/*
 * Holds SQL text fragments that join a business table to workflow tables and filter by one user,
 * each with {} placeholders. Join constants pair with *_FIELDS constants, which list the extra
 * select columns those joins make available. JOINDEFINITIONID is an add-on condition.
 * getSqlConstants fills the placeholders in order.
 */
package com.vellalin.biz.chart.enums;

import org.slf4j.helpers.MessageFormatter;

public enum AppSqlJoinEnum {

    /**
     * 待办
     */
    TODOTASK("todoTask", " LEFT JOIN bpm_biz_relation  ON {} = bpm_biz_relation.biz_id_  " +
        " LEFT JOIN bpm_task ON bpm_task.inst_id_ = bpm_biz_relation.inst_id_ " +
        "LEFT JOIN bpm_task_identitylink ON bpm_task.id_ = bpm_task_identitylink.task_id_ " +
        "WHERE bpm_task_identitylink.identity_id_= {} "),

    TODOTASK_FIELDS("todotask_fields", "bpm_task.name_ as taskName ,bpm_task.id_ as taskId"),



    APPROVE("approve", " INNER JOIN  bpm_biz_relation  ON {} = bpm_biz_relation.biz_id_ " +
        "INNER JOIN bpm_task_opinion ON bpm_biz_relation.inst_id_ = bpm_task_opinion.inst_id_" +
        "\nINNER JOIN bpm_instance ON bpm_task_opinion.inst_id_ = bpm_instance.id_ " +
        "WHERE bpm_task_opinion.approver_ = {} "),


    APPROVE_FIELDS("approve_fields", "bpm_instance.status_ as instanceStatus," +
        "bpm_task_opinion.id_ as opId"),


    RECEIVE("receive", " LEFT JOIN  bpm_biz_relation ON  {} = bpm_biz_relation.biz_id_ "+

        "  INNER JOIN bpm_plugin_carbon_copy_record ON bpm_biz_relation.inst_id_ = bpm_plugin_carbon_copy_record.inst_id_ " +
        "INNER JOIN bpm_plugin_carbon_copy_receive ON  bpm_plugin_carbon_copy_receive.cc_record_id_ = bpm_plugin_carbon_copy_record.id_ " +
        "WHERE bpm_plugin_carbon_copy_receive.receive_user_id_=  {} "),

    RECEIVE_FIELDS("receive_fields", "bpm_plugin_carbon_copy_receive.status_ as receiveStatus," +
        "bpm_biz_relation.inst_id_ as instId , " +
        "bpm_plugin_carbon_copy_receive.id_ as carbonId ,bpm_plugin_carbon_copy_record.task_key_ as nodeKey"),


    /**
     * 申请中任务
     */
    APPLYTASK("applyTask", " LEFT JOIN " +
        "   bpm_biz_relation ON {} = bpm_biz_relation.biz_id_  " +
        "\nINNER JOIN bpm_instance ON bpm_biz_relation.inst_id_ = bpm_instance.id_" +
        "\nWHERE bpm_instance.status_  in (" +
        "\t\t'running',\n" +
        "\t\t'completed',\n" +
        "\t\t'reject',\n" +
        "\t\t'cancelled',\n" +
        "\t\t'manualEnd',\n" +
        "\t\t'undefined',\n" +
        "\t\t'recall', \n" +
        "\t\t'revoke_end') and bpm_instance.create_by_ = {} "),

    APPLYTASK_FIELDS("applytask_fields", "bpm_instance.status_ as instanceStatus," +
        "bpm_instance.id_ as instId"),

    /**
     * Starts with and and has no WHERE, so it only fits after a fragment that has already opened a
     * WHERE clause.
     */
    JOINDEFINITIONID("joinDefinitionId", " and bpm_biz_relation.def_id_ =  {} ");


    private final String type;

    private final String sqlConstants;

    AppSqlJoinEnum(String type, String sqlConstants) {
        this.type = type;
        this.sqlConstants = sqlConstants;
    }

    public String getType() {
        return type;
    }

    public String getSqlConstants(Object... arguments) {
        return MessageFormatter.arrayFormat(sqlConstants, arguments).getMessage();
    }


}
