package com.vellalin.biz.object.validator;

import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import com.vellalin.base.common.exceptions.BusinessMessage;
import com.vellalin.biz.api.constant.BizApiCodes;
import com.vellalin.biz.object.entity.BizPattern;
import com.vellalin.biz.object.mapper.BizPatternMapper;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The validators by key: the built-in "required" and one per saved BizPattern. The patterns are
 * read on first use and again on refresh().
 */
public class BizValidatorRegistry {

	/** Key of the built-in validator that refuses empty values */
	public static final String REQUIRED = "required";

	private static volatile Map<String, BizValidator> validators;

	private BizValidatorRegistry() {
	}

	/**
	 * The validator with this key; an unknown key is refused with a message.
	 */
	public static BizValidator getValidator(String key) {
		BizValidator validator = getValidators().get(key);
		if (validator == null) {
			throw new BusinessMessage(BizApiCodes.BIZ_PATTERN_COMMON_ERROR.formatHutoolMessage("校验规则【{}】不存在", key));
		}
		return validator;
	}

	/**
	 * All validators, the built-in first.
	 */
	public static Collection<BizValidator> getAllValidators() {
		return getValidators().values();
	}

	/**
	 * Reads the saved patterns again.
	 */
	public static synchronized void refresh() {
		Map<String, BizValidator> map = new LinkedHashMap<>();
		map.put(REQUIRED, new Required());
		for (BizPattern pattern : SpringUtil.getBean(BizPatternMapper.class).selectList(null)) {
			map.put(pattern.getCode(), new PatternValidator(pattern));
		}
		validators = Collections.unmodifiableMap(map);
	}

	private static Map<String, BizValidator> getValidators() {
		if (validators == null) {
			refresh();
		}
		return validators;
	}

	/**
	 * Refuses null and empty text.
	 */
	static class Required implements BizValidator {

		@Override
		public String getKey() {
			return REQUIRED;
		}

		@Override
		public String getName() {
			return "必填";
		}

		@Override
		public String getMessage() {
			return "不能为空";
		}

		@Override
		public Object getUiInfo() {
			return null;
		}

		@Override
		public boolean test(Object value) {
			return !StrUtil.isEmptyIfStr(value);
		}
	}

	/**
	 * Checks non-empty values against a saved pattern's regular expression (found anywhere in the
	 * text, as testJava does); empty values are left to "required".
	 */
	static class PatternValidator implements BizValidator {

		private final BizPattern pattern;

		PatternValidator(BizPattern pattern) {
			this.pattern = pattern;
		}

		@Override
		public String getKey() {
			return pattern.getCode();
		}

		@Override
		public String getName() {
			return pattern.getName();
		}

		@Override
		public String getMessage() {
			return pattern.getMessage();
		}

		@Override
		public Object getUiInfo() {
			return StrUtil.emptyToDefault(pattern.getJsPattern(), pattern.getJavaPattern());
		}

		@Override
		public boolean test(Object value) {
			return StrUtil.isEmptyIfStr(value) || ReUtil.contains(pattern.getJavaPattern(), value.toString());
		}
	}
}
