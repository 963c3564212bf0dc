/*
 * Loads a combined-form design by code and computes the variables it needs. Each parameter
 * declared in the design JSON takes the caller's value when one is given. Otherwise it takes a
 * current-user or current-org value for a recognised token, or its configured value. An optional
 * expansion SQL is then turned into a prepared statement bound from those variables, and the row
 * it returns is merged into them. frashSqlParam reruns this whole path and returns only the
 * variables.
 */
package com.vellalin.biz.view.manager.impl;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.text.StrFormatter;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.vellalin.base.common.enums.GlobalApiCodes;
import com.vellalin.base.common.exceptions.BusinessException;
import com.vellalin.base.common.utils.JsonUtils;
import com.vellalin.base.common.utils.UserContextUtils;
import com.vellalin.base.manager.impl.AbBaseManagerImpl;
import com.vellalin.biz.view.entity.BizFormCombination;
import com.vellalin.biz.view.entity.vo.FormCombinationDesignJson;
import com.vellalin.biz.view.entity.vo.Param;
import com.vellalin.biz.view.manager.BizFormCombinationManager;
import com.vellalin.org.api.model.IGroup;
import com.vellalin.org.api.model.IUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

@Service("bizFormCombinationManager")
public class BizFormCombinationManagerImpl extends AbBaseManagerImpl<BizFormCombination>
        implements BizFormCombinationManager {
    protected static final Logger logger = LoggerFactory.getLogger(BizFormCombinationManagerImpl.class);
    /**
     * Matches a placeholder wrapped in single quotes, '{name}', in group 1, or a bare one, {name},
     * in group 2; the quoted form comes first so its quotes are consumed together with the braces.
     */
    private static final Pattern SQL_PARAM_PATTERN = Pattern.compile("'\\{([^{}']+)\\}'|\\{([^{}]+)\\}");
    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public BizFormCombination getDesign(String code, Map<String, Object> params) {
        BizFormCombination design = getBaseMapper()
                .selectOne(Wrappers.lambdaQuery(BizFormCombination.class).eq(BizFormCombination::getCode, code));
        // An unknown code throws DATA_NOT_FOUND through the supplier instead of returning null.
        Assert.notNull(design,() ->  new BusinessException(
                GlobalApiCodes.DATA_NOT_FOUND.formatDefaultMessage("表单", code)));
        FormCombinationDesignJson json = JsonUtils.parseObject(design.getDesignJson(), FormCombinationDesignJson.class);
        Map<String, Object> variables = buildVariables(json, params);
        design.setVaribales(variables);
        return design;
    }

    private Map<String, Object> buildVariables(FormCombinationDesignJson json, Map<String, Object> params) {
        List<Param> paramsSetting = json.getParams();
        Map<String, Object> variables = new HashMap<>();
        paramsSetting.forEach(item -> {
            // Settings without a name are skipped, because the name is the variable key.
            if (StrUtil.isBlank(item.getName())) {
                return;
            }
            // A caller value wins unless it is absent, null or a blank string; non-string values
            // such as numbers always count.
            if (params.containsKey(item.getName()) && !StrUtil.isBlankIfStr(params.get(item.getName()))) {
                variables.put(item.getName(), params.get(item.getName()));
            } else if ("${urlParam}".equals(item.getValue())) {
                variables.put(item.getName(), "");
            } else if ("${currentUserId}".equals(item.getValue())) {
                variables.put(item.getName(), UserContextUtils.getUserId());
            } else if ("${currentUserAccount}".equals(item.getValue())) {
                variables.put(item.getName(), UserContextUtils.getUser().map(IUser::getUsername).orElse(""));
            } else if ("${currentOrgId}".equals(item.getValue())) {
                variables.put(item.getName(), UserContextUtils.getGroup().map(IGroup::getGroupId).orElse(""));
            } else if ("${currentOrgCode}".equals(item.getValue())) {
                variables.put(item.getName(), UserContextUtils.getGroup().map(IGroup::getGroupCode).orElse(""));
            } else {
                // Any other value, including an unrecognised token, is used literally.
                variables.put(item.getName(), item.getValue());
            }
        });
        if (StrUtil.isNotBlank(json.getParamsExpandSql())) {
            List<Object> args = new ArrayList<>();
            String sql = buildPreparedSql(json.getParamsExpandSql(), variables, args);
            try {
                // queryForMap expects exactly one row; its columns are merged into the variables
                // and overwrite parameters of the same name.
                Map<String, Object> map = jdbcTemplate.queryForMap(sql, args.toArray());
                variables.putAll(map);
            } catch (Exception e) {
                logger.error(JsonUtils.toJSONString(paramsSetting));
                logger.error("执行SQL变量参数失败，SQL：" + sql, e);
            }
        }
        return variables;
    }

    /**
     * Rewrites each known placeholder to ? and appends its value to args in match order; e.g.
     * "where id = '{uid}' and n > {n}" with uid=5 and n=3 gives "where id = ? and n > ?" with args
     * ["5", 3].
     */
    private static String buildPreparedSql(String template, Map<String, Object> variables, List<Object> args) {
        Matcher matcher = SQL_PARAM_PATTERN.matcher(template);
        StringBuffer sql = new StringBuffer();
        while (matcher.find()) {
            boolean quoted = matcher.group(1) != null;
            String name = quoted ? matcher.group(1) : matcher.group(2);
            // Unknown names are copied back unchanged; quoteReplacement keeps any $ or backslash
            // in them literal.
            if (!variables.containsKey(name)) {
                matcher.appendReplacement(sql, Matcher.quoteReplacement(matcher.group()));
                continue;
            }
            Object value = variables.get(name);
            // Quoted placeholders bind the value as a string, with null becoming an empty string;
            // bare ones bind the raw value, which may be null.
            args.add(quoted ? (value == null ? "" : String.valueOf(value)) : value);
            matcher.appendReplacement(sql, "?");
        }
        matcher.appendTail(sql);
        return sql.toString();
    }

    @Override
    public Map<String, Object> frashSqlParam(String code, Map<String, Object> params) {
        // Reloads the design, rebuilding every variable and rerunning the expansion SQL, and
        // returns only the variables.
        return getDesign(code,params).getVaribales();
    }

}
