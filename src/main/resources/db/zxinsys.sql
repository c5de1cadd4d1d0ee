-- Tables of schema zxinsys that the ZXDB jobs touch (OpStatusServlet's daily reset).
create schema zxinsys;
create table zxinsys.oper_information (operid int primary key, opername varchar(64), operstatus int default 0, wrglogined int default 0);
create table zxinsys.zxin_logininfor (operid int, clientip varchar(64), logintime timestamp);
