/*
 * Holds a two-level department tree. Each ResultDataBean is a top-level department with a name and
 * a list of ChildBean sub-departments, and each ChildBean carries its name, a hisDeptId and a
 * parentId. Only getters are exposed, and child is null when no list was set.
 */
package com.alroto.outsourcehospital.module_hospitalregistry.bean;

import java.util.List;

/**
 * 类描述: 分院下的科室树，一级科室带 child 二级科室
 */
public class DepartChildBean {

    public static class ResultDataBean {
        private String deptName;
        private List<ChildBean> child;

        public String getDeptName() {
            return deptName;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean {
            private String hisDeptId;
            private String deptName;
            private String parentId;

            public String getDeptName() {
                return deptName;
            }

            public String getParentId() {
                return parentId;
            }

            public String getHisDeptId() {
                return hisDeptId;
            }
        }
    }
}
