package com.vellalin.base.config;

import com.baomidou.mybatisplus.extension.plugins.MybatisPlusInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.OptimisticLockerInnerInterceptor;
import com.baomidou.mybatisplus.extension.plugins.inner.PaginationInnerInterceptor;
import com.vellalin.base.enums.AbDbType;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * MyBatis(-Plus) parts of the service, which the MyBatis-Plus starter picks up: paging of IPage
 * parameters and optimistic locking (@Version), paging of AbQueryFilter parameters, the
 * statements of AbBaseMapper and the fill of the audit fields.
 */
@Configuration(proxyBeanMethods = false)
public class AbMybatisConfig {

	/**
	 * Pages queries given an IPage (dialect of the configured database) and checks and increments
	 * the version of @Version entities on update.
	 */
	@Bean
	public MybatisPlusInterceptor mybatisPlusInterceptor(DataSource dataSource) {
		MybatisPlusInterceptor interceptor = new MybatisPlusInterceptor();
		interceptor.addInnerInterceptor(new PaginationInnerInterceptor(AbDbType.of(dataSource).getMpDbType()));
		interceptor.addInnerInterceptor(new OptimisticLockerInnerInterceptor());
		return interceptor;
	}

	/**
	 * Pages queries given an AbQueryFilter with a page.
	 */
	@Bean
	public AbQueryFilterPageInterceptor abQueryFilterPageInterceptor() {
		return new AbQueryFilterPageInterceptor();
	}

	/**
	 * Adds the statements of AbBaseMapper.
	 */
	@Bean
	public AbSqlInjector abSqlInjector() {
		return new AbSqlInjector();
	}

	/**
	 * Fills the audit fields and the first version.
	 */
	@Bean
	public AbMetaObjectHandler abMetaObjectHandler() {
		return new AbMetaObjectHandler();
	}
}
