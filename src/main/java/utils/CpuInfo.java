package utils;

public class CpuInfo {
}
