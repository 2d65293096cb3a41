create table dbschema (name text, value text);
create table job_summary_table (job_id text, status text);
create table job_properties (job_id text, key text, value text);
create table sample_master (sample_id text, rg_groupid text);
create table gpr_design_master (design_id text, design_name text, org_bed_file_path text);
create table gpr_design_details (design_id text, property_name text, property_value text);
