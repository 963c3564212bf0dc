/*
 * Finds the control parser for a control type among Spring beans. All AbstractCtrlParser beans are
 * read once, on first use, into an unmodifiable map keyed by each parser's control type key, so
 * the application context must be ready before the first lookup.
 */
package com.vellalin.biz.view.design.parser;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.biz.api.constant.BizColumnCtrlType;
import com.vellalin.biz.view.design.parser.ctrl.AbstractCtrlParser;

import java.util.Collections;
import java.util.Map;

import org.springframework.util.function.SingletonSupplier;

public class CtrlParserFactory {

    /**
     * 按控件类型索引的解析器，首次使用时加载
     */
    private static final SingletonSupplier<Map<String, AbstractCtrlParser>> parserSupplier = SingletonSupplier.of(() -> {
        Map<String, AbstractCtrlParser> beanMap = SpringUtil.getBeansOfType(AbstractCtrlParser.class);
        if (MapUtil.isEmpty(beanMap)) {
            return Collections.emptyMap();
        }
        return Collections.unmodifiableMap(CollUtil.toMap(beanMap.values(), MapUtil.newHashMap(beanMap.size()), (AbstractCtrlParser parser) -> parser.getCtrlType().getKey()));
    });

    /**
     * Falls back to an empty map so lookups need no null check; a type with no parser yields null
     * from getCtrlParser.
     */
    public static Map<String, AbstractCtrlParser> getCtrlParserMap(){
        // 获取类型，为取到时返回空集合
        return ObjectUtil.defaultIfNull(parserSupplier.get(), Collections.emptyMap());
    }

    public static AbstractCtrlParser getCtrlParser(BizColumnCtrlType ctrlType) {
        return getCtrlParserMap().get(ctrlType.getKey());
    }

}
