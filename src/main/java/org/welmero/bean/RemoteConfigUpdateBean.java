package org.welmero.bean;

import java.util.ArrayList;
import java.util.List;

/** The modules a remote config update touched, each with the names of its changed keys. */
public final class RemoteConfigUpdateBean {

    public static final class ConfigUpdateBean {
        public String configName;
    }

    public static final class ModuleBean {
        public String moduleName;
        public List<ConfigUpdateBean> configUpdateBeanList = new ArrayList<ConfigUpdateBean>();
    }

    public List<ModuleBean> moduleBeanList = new ArrayList<ModuleBean>();

    public RemoteConfigUpdateBean(String module, List<String> configNames) {
        ModuleBean moduleBean = new ModuleBean();
        moduleBean.moduleName = module;
        for (String name : configNames) {
            ConfigUpdateBean config = new ConfigUpdateBean();
            config.configName = name;
            moduleBean.configUpdateBeanList.add(config);
        }
        moduleBeanList.add(moduleBean);
    }
}
