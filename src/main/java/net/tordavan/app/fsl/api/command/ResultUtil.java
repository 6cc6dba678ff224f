package net.tordavan.app.fsl.api.command;

public class ResultUtil {
}
