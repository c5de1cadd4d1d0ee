-- Tables of schema zxinsys that the ZXDB jobs touch (OpStatusServlet's daily reset).
create schema zxinsys;
create table zxinsys.oper_information (operid int primary key, opername varchar(64), operstatus int default 0, wrglogined int default 0);
create table zxinsys.zxin_logininfor (operid int, clientip varchar(64), logintime timestamp);
-- Operation log dictionary read by log/LogImpl (cmd_id to source and description).
create table zxinsys.xlog_dictionary (cmd_id int primary key, source varchar(64), description varchar(255));
-- Operate log table of service key "all", written by zxywpub/Purview through YwAccess.writeLog
-- (one table oper_<servicekey>_log per service key, opertime as YYYY.MM.DD HH:MI:SS).
create schema zxin;
create table zxin.oper_all_log (operid varchar(20), opername varchar(64), opertime varchar(20), hostname varchar(64), servicekey varchar(20), opertype varchar(20), result varchar(20), description varchar(255));
