-- Metadata tables of the business service (PostgreSQL); safe to run again.
-- The same tables as schema-mysql.sql, in PostgreSQL types.

-- biz.object tables
CREATE TABLE IF NOT EXISTS biz_table (
	id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(128) NOT NULL,
	comment_ varchar(255) DEFAULT NULL,
	ds_key_ varchar(128) DEFAULT NULL,
	type_code_ varchar(128) DEFAULT NULL,
	external_ int DEFAULT NULL,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_table_code ON biz_table (code_);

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
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_column_table ON biz_column (table_id_);

CREATE TABLE IF NOT EXISTS biz_object (
	id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(255) DEFAULT NULL,
	desc_ varchar(512) DEFAULT NULL,
	relation_ text,
	type_code_ varchar(128) DEFAULT NULL,
	persistence_type_ varchar(64) DEFAULT NULL,
	per_type_config_ text,
	table_codes_ varchar(2000) DEFAULT NULL,
	save_index_ int DEFAULT NULL,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	interface_list_ text,
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_object_code ON biz_object (code_);

CREATE TABLE IF NOT EXISTS biz_permission (
	id_ varchar(64) NOT NULL,
	type_ varchar(64) NOT NULL,
	value_ varchar(255) NOT NULL,
	config_ text,
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_permission_type_value ON biz_permission (type_, value_);

CREATE TABLE IF NOT EXISTS biz_pattern (
	id_ varchar(64) NOT NULL,
	code_ varchar(128) NOT NULL,
	name_ varchar(255) DEFAULT NULL,
	java_pattern_ varchar(1000) DEFAULT NULL,
	js_pattern_ varchar(1000) DEFAULT NULL,
	message_ varchar(255) DEFAULT NULL,
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_pattern_code ON biz_pattern (code_);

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
	pc_json_ text,
	mb_json_ text,
	pc_template_code_ varchar(64) DEFAULT NULL,
	mb_template_code_ varchar(64) DEFAULT NULL,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	rev_ int DEFAULT NULL,
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_form_design_code ON biz_form_design (code_);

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
	html_ text,
	js_ text,
	status_ varchar(32) DEFAULT NULL,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	rev_ int DEFAULT NULL,
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_form_code ON biz_form (code_);
CREATE INDEX IF NOT EXISTS idx_biz_form_design_code_2 ON biz_form (design_code_);

CREATE TABLE IF NOT EXISTS biz_form_template (
	id_ varchar(64) NOT NULL,
	code_ varchar(64) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	form_type_ varchar(32) DEFAULT NULL,
	html_ text,
	desc_ varchar(500) DEFAULT NULL,
	editable_ int DEFAULT NULL,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_)
);

CREATE TABLE IF NOT EXISTS biz_word_template (
	id_ varchar(64) NOT NULL,
	code_ varchar(64) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	file_id_ varchar(64) DEFAULT NULL,
	desc_ varchar(500) DEFAULT NULL,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_)
);

CREATE TABLE IF NOT EXISTS biz_form_combination (
	id_ varchar(64) NOT NULL,
	code_ varchar(64) NOT NULL,
	name_ varchar(128) DEFAULT NULL,
	type_code_ varchar(64) DEFAULT NULL,
	design_json_ text,
	desc_ varchar(500) DEFAULT NULL,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	PRIMARY KEY (id_)
);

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
	display_fields_ text,
	condition_fields_ text,
	return_fields_ text,
	sort_fields_ text,
	tree_config_ text,
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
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
	create_time_ timestamp DEFAULT NULL,
	create_by_ varchar(64) DEFAULT NULL,
	create_org_id_ varchar(64) DEFAULT NULL,
	update_time_ timestamp DEFAULT NULL,
	update_by_ varchar(64) DEFAULT NULL,
	rev_ int DEFAULT NULL,
	enable_app_ int DEFAULT NULL,
	type_code_ varchar(128) DEFAULT NULL,
	extend_conf_ text,
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_cust_grid_code ON biz_cust_grid (code_);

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
	PRIMARY KEY (id_)
);
CREATE INDEX IF NOT EXISTS idx_biz_cust_grid_field_grid ON biz_cust_grid_field (grid_id_);
