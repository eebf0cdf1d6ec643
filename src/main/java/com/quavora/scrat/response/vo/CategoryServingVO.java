/*
 * Named category serving with an id and its list of serving environments.
 */
package com.quavora.scrat.response.vo;

import java.util.List;

public class CategoryServingVO {
    public String name;
    public String id;
    public List<ProductServingEnv> envs;
}
