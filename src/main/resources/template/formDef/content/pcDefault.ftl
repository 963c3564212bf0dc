<#-- PC form: columns in rows of 24 grid units, groups as cards, tabs, subtables as tables -->
<#macro subTable t>
<div class="ab-sub-table" v-if="${subTableParser.getTablePermissionPath(t)} !== 'n'">
<div class="ab-sub-table-title">${t.label!}</div>
${subTableParser.getAbSubLoad(t)}
<div class="ab-sub-table-btns" v-if="['b','w'].includes(${subTableParser.getTablePermissionPath(t)})">
<ab-sub-add v-model="${subTableParser.getTableVModlePath(t.abRel)}" :init-data="${subTableParser.getInitDataPath(t)}" size="small" type="primary">添加</ab-sub-add>
<#if t.buttons?has_content>
${subTableParser.getSubButton(t)}
</#if>
</div>
${subTableParser.getTablePlugins(t)}
<table class="ab-table" ab-table-rel="${subTableParser.getTableRel(t)}">
<thead>
<tr>
<#if t.sn><th>序号</th></#if>
<#list t.columns as c>
<#if c.abType == "column">
<th ${subTableParser.getThStyle(c)}>${subTableParser.getThLabel(c)}</th>
</#if>
</#list>
<th>操作</th>
</tr>
</thead>
<tbody>
<tr v-for="(${t.abRel.table.code}, index) in ${subTableParser.getTableVModlePath(t.abRel)}" :key="index">
<#if t.sn><td>{{index + 1}}</td></#if>
<#list t.columns as c>
<#if c.abType == "column">
<td v-ab-permission="${subTableParser.getTdTrPermission(c)}">
<ab-sub-scope :permission="permission.${t.abRel.object.code}.${t.abRel.tableCode}" v-slot="{scopePermission}">
${columnParser.getColumn(c)}
</ab-sub-scope>
</td>
</#if>
</#list>
<#list t.columns as c>
<#if c.abType == "subtableDialog">
<td>
<@subTable c/>
</td>
</#if>
</#list>
<td>
<ab-sub-del v-model="${subTableParser.getTableVModlePath(t.abRel)}" :index="index"></ab-sub-del>
</td>
</tr>
</tbody>
</table>
</div>
</#macro>
<#macro columns items>
<#list items as c>
<#switch c.abType>
<#case "column">
<#if c.trStart><el-row></#if>
<el-col :span="${c.tableSpan}">
<el-form-item${columnParser.getIsRequired(c)}${columnParser.getLabelWidth(c)}>
<template #label>${columnParser.getLabel(c)}</template>
${columnParser.getColumn(c)}
</el-form-item>
</el-col>
<#if c.trEnd></el-row></#if>
<#break>
<#case "group">
<el-card class="ab-group" header="${c.label!}">
<@columns c.columns/>
</el-card>
<#break>
<#case "tabs">
<el-tabs type="${c.tabsType!}">
<#list c.tabsColumn as pane>
<el-tab-pane label="${pane.label!}">
<@columns pane.columns/>
</el-tab-pane>
</#list>
</el-tabs>
<#break>
<#case "subtable">
<#case "subtableDialog">
<@subTable c/>
<#break>
<#case "title">
<div class="ab-title" style="font-size:${c.fontSize}px;text-align:${c.position!'left'};">${c.text!}</div>
<#break>
<#case "divider">
<el-divider>${c.label!}</el-divider>
<#break>
<#case "alert">
<el-alert title="${c.label!}" type="info" :closable="false"></el-alert>
<#break>
</#switch>
</#list>
</#macro>
<div class="ab-form ab-form-pc">
<el-form :model="data" label-width="120px">
<@columns json.columns/>
</el-form>
</div>
