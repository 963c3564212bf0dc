package com.vellalin;

import java.util.TimeZone;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.jackson.Jackson2ObjectMapperBuilderCustomizer;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.context.annotation.Bean;

/**
 * Starts the business service; component and mapper scanning cover every package under com.vellalin.
 */
@EnableCaching
@SpringBootApplication
public class AbBizApplication {

	public static void main(String[] args) {
		SpringApplication.run(AbBizApplication.class, args);
	}

	/**
	 * JSON writes and reads dates in the service's own zone, the one its date parsing and the JDBC
	 * drivers use, so that a date comes back as it was saved.
	 */
	@Bean
	public Jackson2ObjectMapperBuilderCustomizer serviceTimeZone() {
		return builder -> builder.timeZone(TimeZone.getDefault());
	}

}
