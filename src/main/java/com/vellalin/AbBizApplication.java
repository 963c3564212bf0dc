package com.vellalin;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

/**
 * Starts the business service; component and mapper scanning cover every package under com.vellalin.
 */
@EnableCaching
@SpringBootApplication
public class AbBizApplication {

	public static void main(String[] args) {
		SpringApplication.run(AbBizApplication.class, args);
	}

}
