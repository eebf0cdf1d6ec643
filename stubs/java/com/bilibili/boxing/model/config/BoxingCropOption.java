// Stand-in for the Boxing image picker library (com.bilibili.boxing), which no registry here
// serves: the crop option the crop engine is handed (this picker never crops).
package com.bilibili.boxing.model.config;

public class BoxingCropOption {
}
