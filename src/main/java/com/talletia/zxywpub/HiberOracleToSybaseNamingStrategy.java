/*
 * Hibernate naming strategy that puts "dbo." in front of each table name unless the name already
 * contains it. A null name is returned unchanged.
 */
package com.talletia.zxywpub;

import org.hibernate.cfg.DefaultNamingStrategy;

/**
 * 将Oracle数据库映射到 Sybase
 * 增加dbo.前缀
 */
public class HiberOracleToSybaseNamingStrategy extends DefaultNamingStrategy
{

  public HiberOracleToSybaseNamingStrategy()
  {
  }

  public String tableName(String tableName)
  {
    String name = tableName;
    if (null != name &&  name.indexOf("dbo.")<0)
        name = "dbo." + name;
    return name;
  }
}
