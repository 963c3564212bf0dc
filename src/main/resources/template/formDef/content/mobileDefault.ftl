<#-- Mobile form: one column a line, groups and tab panes as sections, subtables as card lists -->
<#macro subTable t>
<div class="ab-mobile-sub-table" v-if="${subTableParser.getTablePermissionPath(t)} !== 'n'">
<div class="ab-mobile-sub-table-title">${t.label!}</div>
${subTableParser.getAbSubLoad(t)}
<div class="ab-mobile-card" v-for="(${t.abRel.table.code}, index) in ${subTableParser.getTableVModlePath(t.abRel)}" :key="index">
<ab-sub-scope :permission="permission.${t.abRel.object.code}.${t.abRel.tableCode}" v-slot="{scopePermission}">
<#list t.columns as c>
<#if c.abType == "column">
<div class="ab-mobile-field" v-ab-permission="${subTableParser.getTdTrPermission(c)}">
<label>${subTableParser.getThLabel(c)}</label>
${columnParser.getColumn(c)}
</div>
</#if>
</#list>
</ab-sub-scope>
<#list t.columns as c>
<#if c.abType == "subtableDialog">
<@subTable c/>
</#if>
</#list>
<ab-sub-del v-model="${subTableParser.getTableVModlePath(t.abRel)}" :index="index"></ab-sub-del>
</div>
<ab-sub-add v-if="['b','w'].includes(${subTableParser.getTablePermissionPath(t)})" v-model="${subTableParser.getTableVModlePath(t.abRel)}" :init-data="${subTableParser.getInitDataPath(t)}">添加</ab-sub-add>
</div>
</#macro>
<#macro columns items>
<#list items as c>
<#switch c.abType>
<#case "column">
<div class="ab-mobile-field">
<label${columnParser.getIsRequired(c)}>${columnParser.getLabel(c)}</label>
${columnParser.getColumn(c)}
</div>
<#break>
<#case "group">
<div class="ab-mobile-group">
<div class="ab-mobile-group-title">${c.label!}</div>
<@columns c.columns/>
</div>
<#break>
<#case "tabs">
<#list c.tabsColumn as pane>
<div class="ab-mobile-group">
<div class="ab-mobile-group-title">${pane.label!}</div>
<@columns pane.columns/>
</div>
</#list>
<#break>
<#case "subtable">
<#case "subtableDialog">
<@subTable c/>
<#break>
<#case "title">
<div class="ab-mobile-title">${c.text!}</div>
<#break>
<#case "divider">
<hr class="ab-mobile-divider"/>
<#break>
<#case "alert">
<div class="ab-mobile-alert">${c.label!}</div>
<#break>
</#switch>
</#list>
</#macro>
<div class="ab-form ab-form-mobile">
<@columns json.columns/>
</div>
