-- Metadata tables of the business service (MySQL/MariaDB); safe to run again.

-- biz.object tables
CREATE TABLE IF NOT EXISTS biz_table (
	id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(128) NOT NULL,
	comment_ varchar(255) DEFAULT NULL,
	ds_key_ varchar(128) DEFAULT NULL,
	type_code_ varchar(128) DEFAULT NULL,
	external_ int DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_),
	KEY idx_biz_table_code (code_)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS biz_column (
	id_ varchar(64) NOT NULL,
	table_id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(128) NOT NULL,
	type_ varchar(32) DEFAULT NULL,
	length_ int DEFAULT NULL,
	decimal_ int DEFAULT NULL,
	required_ int DEFAULT NULL,
	primary_ int DEFAULT NULL,
	default_value_ varchar(512) DEFAULT NULL,
	comment_ varchar(255) DEFAULT NULL,
	sn_ int DEFAULT NULL,
	valid_rule_ varchar(512) DEFAULT NULL,
	setting_ varchar(512) DEFAULT NULL,
	PRIMARY KEY (id_),
	KEY idx_biz_column_table (table_id_)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS biz_object (
	id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(255) DEFAULT NULL,
	desc_ varchar(512) DEFAULT NULL,
	relation_ longtext,
	type_code_ varchar(128) DEFAULT NULL,
	persistence_type_ varchar(64) DEFAULT NULL,
	per_type_config_ text,
	table_codes_ varchar(2000) DEFAULT NULL,
	save_index_ int DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	interface_list_ longtext,
	PRIMARY KEY (id_),
	KEY idx_biz_object_code (code_)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS biz_permission (
	id_ varchar(64) NOT NULL,
	type_ varchar(64) NOT NULL,
	value_ varchar(255) NOT NULL,
	config_ longtext,
	PRIMARY KEY (id_),
	KEY idx_biz_permission_type_value (type_, value_)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS biz_pattern (
	id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(255) DEFAULT NULL,
	java_pattern_ varchar(1000) DEFAULT NULL,
	js_pattern_ varchar(1000) DEFAULT NULL,
	message_ varchar(255) DEFAULT NULL,
	PRIMARY KEY (id_),
	KEY idx_biz_pattern_code (code_)
) DEFAULT CHARSET=utf8mb4;

-- biz.view tables (forms)

CREATE TABLE IF NOT EXISTS biz_form_design (
	id_ varchar(64) NOT NULL,
	code_ varchar(64) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	desc_ varchar(500) DEFAULT NULL,
	type_code_ varchar(64) DEFAULT NULL,
	mode_ varchar(32) DEFAULT NULL,
	form_mode_ varchar(32) DEFAULT NULL,
	bo_code_ varchar(128) DEFAULT NULL,
	bo_name_ varchar(128) DEFAULT NULL,
	pc_json_ longtext,
	mb_json_ longtext,
	pc_template_code_ varchar(64) DEFAULT NULL,
	mb_template_code_ varchar(64) DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	rev_ int DEFAULT NULL,
	PRIMARY KEY (id_),
	KEY idx_biz_form_design_code (code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='表单设计';

CREATE TABLE IF NOT EXISTS biz_form (
	id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	type_ varchar(32) DEFAULT NULL,
	type_code_ varchar(64) DEFAULT NULL,
	design_code_ varchar(64) DEFAULT NULL,
	template_code_ varchar(64) DEFAULT NULL,
	bo_code_ varchar(128) DEFAULT NULL,
	bo_name_ varchar(128) DEFAULT NULL,
	html_ longtext,
	js_ longtext,
	status_ varchar(32) DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	rev_ int DEFAULT NULL,
	PRIMARY KEY (id_),
	KEY idx_biz_form_code (code_),
	KEY idx_biz_form_design_code (design_code_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='业务表单';

CREATE TABLE IF NOT EXISTS biz_form_template (
	id_ varchar(64) NOT NULL,
	code_ varchar(64) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	form_type_ varchar(32) DEFAULT NULL,
	html_ longtext,
	desc_ varchar(500) DEFAULT NULL,
	editable_ int DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='表单生成模板';

CREATE TABLE IF NOT EXISTS biz_word_template (
	id_ varchar(64) NOT NULL,
	code_ varchar(64) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	file_id_ varchar(64) DEFAULT NULL,
	desc_ varchar(500) DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='Word模板';

CREATE TABLE IF NOT EXISTS biz_form_combination (
	id_ varchar(64) NOT NULL,
	code_ varchar(64) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	type_code_ varchar(64) DEFAULT NULL,
	design_json_ longtext,
	desc_ varchar(500) DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_)
) ENGINE=InnoDB DEFAULT CHARSET=utf8mb4 COMMENT='组合联动式表单';


-- biz.view tables (dialogs)
CREATE TABLE IF NOT EXISTS biz_cust_dialog (
  id_ varchar(64) NOT NULL,
  code_ varchar(64) NOT NULL,
  name_ varchar(128) DEFAULT NULL,
  desc_ varchar(512) DEFAULT NULL,
  style_ varchar(32) DEFAULT NULL,
  data_source_ varchar(32) DEFAULT NULL,
  obj_type_ varchar(32) DEFAULT NULL,
  obj_name_ varchar(512) DEFAULT NULL,
  page_ int DEFAULT NULL,
  page_size_ int DEFAULT NULL,
  display_fields_ longtext,
  condition_fields_ longtext,
  return_fields_ longtext,
  sort_fields_ longtext,
  tree_config_ text,
  create_time_ datetime DEFAULT NULL,
  create_by_ varchar(64) DEFAULT NULL,
  create_org_id_ varchar(64) DEFAULT NULL,
  update_time_ datetime DEFAULT NULL,
  update_by_ varchar(64) DEFAULT NULL,
  PRIMARY KEY (id_)
);

-- biz.chart tables
CREATE TABLE IF NOT EXISTS biz_cust_grid (
	id_ varchar(64) NOT NULL,
	name_ varchar(255) DEFAULT NULL,
	code_ varchar(128) DEFAULT NULL,
	grid_type_ varchar(64) DEFAULT NULL,
	design_type_ varchar(64) DEFAULT NULL,
	group_code_ varchar(128) DEFAULT NULL,
	ds_key_ varchar(128) DEFAULT NULL,
	init_query_ int DEFAULT NULL,
	status_ int DEFAULT NULL,
	fix_tool int DEFAULT NULL,
	page_size_ int DEFAULT NULL,
	sql_content_ text,
	conditions_ text,
	sql_table_list_ text,
	buttons_ text,
	choose_type_ int DEFAULT NULL,
	show_rows_num_ int DEFAULT NULL,
	table_name_ varchar(128) DEFAULT NULL,
	pk_name_ varchar(128) DEFAULT NULL,
	left_tree_ text,
	app_conf_ text,
	related_id_ varchar(64) DEFAULT NULL,
	max_export_rows_ int DEFAULT NULL,
	related_name_ varchar(255) DEFAULT NULL,
	create_time_ datetime DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ datetime DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	rev_ int DEFAULT NULL,
	enable_app_ int DEFAULT NULL,
	type_code_ varchar(128) DEFAULT NULL,
	extend_conf_ text,
	PRIMARY KEY (id_),
	KEY idx_biz_cust_grid_code (code_)
) DEFAULT CHARSET=utf8mb4;

CREATE TABLE IF NOT EXISTS biz_cust_grid_field (
	id_ varchar(64) NOT NULL,
	grid_id_ varchar(64) DEFAULT NULL,
	name_ varchar(128) DEFAULT NULL,
	field_name_ varchar(128) DEFAULT NULL,
	field_desc_ varchar(255) DEFAULT NULL,
	table_name_ varchar(128) DEFAULT NULL,
	table_alias_ varchar(128) DEFAULT NULL,
	align_ varchar(32) DEFAULT NULL,
	hidden_ int DEFAULT NULL,
	unit_ varchar(64) DEFAULT NULL,
	width_ varchar(32) DEFAULT NULL,
	sn_ int DEFAULT NULL,
	format_type_ varchar(64) DEFAULT NULL,
	format_conf_ text,
	data_type_ varchar(64) DEFAULT NULL,
	css_conf_ text,
	href_conf_ text,
	addition_conf_ text,
	sort_able_ int DEFAULT NULL,
	export_able_ int DEFAULT NULL,
	fuzz_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_),
	KEY idx_biz_cust_grid_field_grid (grid_id_)
) DEFAULT CHARSET=utf8mb4;
